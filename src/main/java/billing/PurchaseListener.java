/*
 * Callbacks AdManager makes to its screen, each possibly after an asynchronous Play reply.
 */
package billing;

/**
 * What AdManager tells its screen: prices were stored, a purchase failed (0 service not
 * available, 1 no account, 2 purchase failed), or the pro purchase is bought.
 */
public interface PurchaseListener {
    void updatePrices();

    void showPurchaseError(int error);

    void onPurchaseCompleted();
}
