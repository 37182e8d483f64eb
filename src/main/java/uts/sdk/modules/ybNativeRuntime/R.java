package uts.sdk.modules.ybNativeRuntime;

public final class R {

    private R() {
    }
}
