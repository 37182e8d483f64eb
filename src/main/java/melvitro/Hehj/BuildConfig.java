package melvitro.Hehj;

/**
 * The `BuildConfig` class provides static constants for the application:
 * - `VERSION_CODE`: Numeric identifier for the app version used by the system.
 * - `VERSION_NAME`: User-facing version string of the app.
 * - `APPLICATION_ID`: Unique package identifier for the app.
 */
public final class BuildConfig {
    public static final int VERSION_CODE = 134;
    public static final String VERSION_NAME = "1.3.4";
    public static final String APPLICATION_ID = "melvitro.Hehj";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String UTSComponents = "[{\"delegateClass\":\"uts.sdk.modules.DCloudUniForm.UniInputElementRegister\"},{\"delegateClass\":\"uts.sdk.modules.DCloudUniForm.UniTextareaElementRegister\"},{\"delegateClass\":\"uts.sdk.modules.DCloudUniLoading.UniLoadingElementRegister\"},{\"delegateClass\":\"uts.sdk.modules.DCloudUniCanvasDom2.UniCanvasElementRegister\"},{\"delegateClass\":\"uts.sdk.modules.DCloudUniWebView.UniWebViewElementRegister\"}]";
    public static final String[] UTSHooksClassArray = {"uts.sdk.modules.DCloudUniCrash.CrashHook"};
    public static final String initPrivacyAuthorization = "auto";
    public static final String DCLOUDUnionId = "YOUR_DCLOUD_UNION_ID";
}
