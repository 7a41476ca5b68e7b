package stub;

/**
 * Stand-in for the licence server: it always refuses. No product is licensed, so the app's own
 * licence check (KernelLoginTask, LicenseApi) stays in force and sends the user to its forbidden screen.
 * The refusal takes the shape the app parses (Product: meta + data): the request is answered, but the
 * product list grants none of the app's products (KernelLoginTask.processProducts keeps no product URL),
 * so LoginPresenter.checkAccessGranted finds no URL for the current product and opens ForbiddenActivity.
 */
final class LicenceEndpoints {
    private static final StubServer.Handler REFUSE = request -> StubServer.Response.ok(
            "{\"meta\":{\"status\":\"OK\",\"message\":\"No licence for this device\",\"logMessage\":\"licence refused\"},"
                    + "\"data\":[{\"productId\":\"UNLICENSED\",\"name\":\"No licence for this device\",\"appId\":\"\"}]}");

    static void register(StubServer server) {
        server.route("auth/user/licensedproducts.json", REFUSE);
        server.route("auth/license/products.rest", REFUSE);
    }
}
