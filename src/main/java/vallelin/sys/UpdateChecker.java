/*
 * Downloads an app update package and opens the system installer for it once its signatures match
 * the installed app. startUpdate picks a save path and reuses a package already on disk whose
 * version code is high enough; otherwise it starts a background thread running run. After a
 * successful download, run posts the install step through the Handler created with the checker, so
 * installApk runs on that Handler's thread rather than the download thread. The thread field
 * doubles as a busy flag that blocks overlapping updates until run clears it.
 */
package vallelin.sys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import app.http.HttpRequest;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateChecker implements Runnable {

    /**
     * Set by the first create call only; later calls keep the first context.
     */
    private static UpdateChecker instance = null;

    protected Context context = null;
    /**
     * Created in the constructor, so it is bound to the Looper of the thread that calls create,
     * which must have one.
     */
    protected Handler handler = null;

    /**
     * Current update, read by installApk and run; startUpdate sets it before either can use it.
     */
    private VersionInfo update = null;
    private Thread thread = null;

    protected UpdateChecker(Context context){this.context = context; this.handler = new Handler();}


    public static void create(Context context){
        if (UpdateChecker.instance == null){
            UpdateChecker.instance = new UpdateChecker(context);
        }
    }

    public static UpdateChecker getInstance(){
        return UpdateChecker.instance;
    }

    /**
     * Does nothing and returns false while a download thread is active or the URL is empty.
     * Otherwise it returns true whether it reused an existing package or started a download, and
     * false only if setting state or starting the thread throws.
     */
    public boolean startUpdate(VersionInfo update){
        boolean ret = false;
        if (this.thread == null && update.downloadUrl.length() > 0){
            do{
                try{
                    // The cache path is the fallback when external storage is not mounted or its
                    // checks below throw.
                    update.apkPath = this.context.getCacheDir() + "/" + this.context.getPackageName() + ".apk";
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                        update.apkPath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + this.context.getPackageName() + ".apk";
                    }else {
                        update.apkPath = this.context.getCacheDir() + "/" + this.context.getPackageName() + ".apk";
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    boolean bDownload = true;
                    // Stored before the install check because installApk reads the path from this
                    // field.
                    this.update = update;
                    try{
                        File file = new File(this.update.apkPath);
                        if (file.exists()){
                            PackageInfo info = this.context.getPackageManager().getPackageArchiveInfo(this.update.apkPath, PackageManager.GET_ACTIVITIES);
                            if (info != null){
                                // An existing package is reused only if it parses and its version
                                // code is at least the requested one, such as 12 on disk for a
                                // requested 11. Installation must also pass the signature check,
                                // or the package is downloaded again.
                                if (info.versionCode >= this.update.versionCode){
                                    if (this.installApk()){
                                        bDownload = false;
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if (bDownload){
                        try{
                            File file = new File(this.update.apkPath);
                            if (file.exists()){
                                // A stale or rejected file is removed so the download starts with
                                // no file at the target path.
                                file.delete();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        this.thread = new Thread(this);
                        this.thread.start();
                    }
                    ret = true;
                }catch (Exception e){
                    this.thread = null;
                    e.printStackTrace();
                }
            }while (false);
        }
        return ret;
    }
    /**
     * Queues installApk on the handler's thread; true means only that it was queued, not that
     * installation started.
     */
    public boolean postInstall(){
        boolean ret = false;
        if (this.handler != null){
            ret = true;
            this.handler.post(new InstallRunnable(this));
        }
        return ret;
    }
    /**
     * Returns false without starting anything unless the package matches the installed signatures;
     * otherwise it opens the package with the package-archive MIME type.
     */
    final boolean installApk(){
        boolean ret = false;
        try
        {
            String path = this.update.apkPath;
            if (!this.matchesInstalledSignature(path)){
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            // NEW_TASK is needed to start an activity from a non-Activity context, which the
            // stored context may be.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
            ret = true;
        }catch (Exception e){
            // Showing a toast needs a thread with a Looper, which is why run posts the install
            // instead of calling it directly.
            Toast.makeText(this.context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

    /**
     * The archive must parse, carry at least one signature and declare this app's package name,
     * and the installed app must have at least one signature. Signatures are compared as sets, so
     * order and duplicates are ignored: {A, B} matches {B, A}, while {A} does not match {A, B}.
     * Any exception yields false.
     */
    private boolean matchesInstalledSignature(String path){
        try{
            PackageManager pm = this.context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !this.context.getPackageName().equals(archive.packageName)){
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(this.context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed == null || installed.signatures == null || installed.signatures.length == 0){
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    // Downloads the update package and installs it once the download succeeded.
    @Override
    public void run(){
        do{
            try{
                // Each download uses a fresh HttpRequest with apkPath as its save path; only the
                // boolean from send decides whether installation follows.
                HttpRequest request = new HttpRequest();
                request.reset();
                request.clearResponse();
                request.setUrl(this.update.downloadUrl);
                request.setReferer("");
                request.setPost(false);
                request.setConnectTimeout(0);
                request.setReadTimeout(0);
                request.setEncoding("UTF-8");
                request.setChunkSize(0);
                request.setSyncCookies(false);
                request.setSaveCookies(false);
                request.setUseCaches(false);
                request.setActivity(null);
                request.setSavePath(this.update.apkPath);
                boolean bRet = request.send(false);
                request.getResponseCode();
                request.reset();
                request.clearResponse();
                // The install is posted rather than called because this code runs on the download
                // thread.
                if (bRet){
                    this.postInstall();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }while (false);
        // Clearing the field lets startUpdate accept a new update, and it happens after both
        // success and caught failures.
        this.thread = null;
    }
}
