package stub;

/** A {@link StubServerTest} whose enqueued Retrofit calls answer on the main thread. */
public abstract class DalvikStubServerTest extends StubServerTest {
    static {
        // As on a device, Retrofit hands the answers of enqueued calls to the main thread.
        System.setProperty("java.vm.name", "Dalvik");
    }
}
