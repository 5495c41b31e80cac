// Stand-in for the payment gateways (billing, not rebuilt): answers unpaid.
package gateway;

/**
 * Stand-in for the payment gateways behind Container.startPayment and startPaymentWithPaytm (a
 * billing service, not rebuilt). It takes the order and answers unpaid; only a test's own call to
 * setPaidForTest makes it answer paid.
 */
public final class PaymentGateway {

    private static boolean paid;

    private PaymentGateway() {
    }

    public static void setPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    /** Returns whether the order was paid. */
    public static boolean pay(String gateway, String orderId, String amount, String email, String mobile) {
        return paid;
    }
}
