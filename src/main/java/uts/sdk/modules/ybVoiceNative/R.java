package uts.sdk.modules.ybVoiceNative;

public final class R {

    private R() {
    }
}
