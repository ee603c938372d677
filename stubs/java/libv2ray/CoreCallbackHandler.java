// Stand-in for the V2Ray/Xray core's callback interface (the gomobile-built core library, served by
// no package registry): the core calls startup() once it runs, shutdown() once it stops, and
// onEmitStatus() with a status code and message (0 is fine, anything else an error).
package libv2ray;

public interface CoreCallbackHandler {
    long startup();

    long shutdown();

    long onEmitStatus(long code, String message);
}
