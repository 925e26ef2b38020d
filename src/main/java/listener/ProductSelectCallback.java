package listener;

/**
 * Told which product of a product strip (adapter.ProductAdapter) was tapped.
 */
public interface ProductSelectCallback {
    void onProductSelected(Object product);
}
