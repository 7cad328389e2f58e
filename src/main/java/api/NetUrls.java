package api;

import com.lorverix.phone.yssh.jni.JniAndNetworkDefineBase;

/**
 * Builds the bare address of a server call; replies are matched by comparing it with getUrl().
 */
public class NetUrls {
	public static String buildUrl(String name) {
		return JniAndNetworkDefineBase.WebApiRoot + name;
	}
}
