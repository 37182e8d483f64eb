package uts.sdk.modules.ybFileNative;

public final class R {

    private R() {
    }
}
