/*
 * Lets UpdateChecker post its install step to a Handler as a Runnable.
 */
package vallelin.sys;

class InstallRunnable implements Runnable
{
	final UpdateChecker owner;
	InstallRunnable(UpdateChecker owner){this.owner = owner;}
	
	@Override
	public void run() {
		this.owner.installApk();
	}

}
