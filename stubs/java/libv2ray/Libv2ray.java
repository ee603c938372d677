// Stand-in for the V2Ray/Xray core library's entry point (gomobile-built, served by no package
// registry): makes the CoreController that runs one configuration.
package libv2ray;

public final class Libv2ray {
    private Libv2ray() {
    }

    public static CoreController newCoreController(CoreCallbackHandler handler) {
        return new CoreController(handler);
    }

    /**
     * Gives a fixed string here, unlike the real core, which reports its own library and core
     * versions.
     */
    public static String checkVersionX() {
        return "stand-in core 1.0";
    }
}
