package App.IxroVio;

/** 
 * Permissions associated with the <code>
 * &lt;manifest&gt;</code> tag. 
 */ 
public final class Manifest {
	
    /**
     * Permission name constants, one string per permission this app refers to.
     */
    public static final class permission {
        public static final String   ACCESS_DOWNLOAD_MANAGER = "android.permission.ACCESS_DOWNLOAD_MANAGER";
    }

}
