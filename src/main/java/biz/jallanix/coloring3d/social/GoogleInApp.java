/*
 * Sells consumable diamond and level packs through an IabHelper and credits them to UserInfo only
 * after each purchase is consumed. The constructor starts helper setup, and a successful setup
 * triggers one inventory query whose listener consumes at most one already-owned known pack.
 * purchase launches the store flow with RC_REQUEST, and the hosting activity must pass its results
 * to processOnActivityResult so mPurchaseFinishedListener runs. Both the purchase path and the
 * inventory path hand purchases to mConsumeFinishedListener, which is the only place that changes
 * crystal or bought-level counts. initialize must run before getInstance, which returns null until
 * then.
 */
package biz.jallanix.coloring3d.social;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import biz.jallanix.coloring3d.model.UserInfo;
import biz.jallanix.coloring3d.util.IabHelper;
import biz.jallanix.coloring3d.util.IabResult;
import biz.jallanix.coloring3d.util.Inventory;
import biz.jallanix.coloring3d.util.Purchase;

public class GoogleInApp {

    /**
     * Matching against Purchase.getSku is by exact string equality, and the amount credited for
     * each SKU is fixed in mConsumeFinishedListener, not read from these strings.
     */
    public static final String SKU_ONE_HUNDRED_DIAMONDS = "biz.jallanix.coloring3d.diamonds10";
    public static final String SKU_TWO_HUNDRED_DIAMONDS = "biz.jallanix.coloring3d.diamonds200";
    public static final String SKU_FIVE_HUNDRED_DIAMONDS = "biz.jallanix.coloring3d.diamonds500";
    public static final String SKU_ONE_THOUSAND_DIAMONDS = "biz.jallanix.coloring3d.diamonds1000";
    public static final String SKU_ACTION_FIVE_LEVELS = "biz.jallanix.coloring3d.eventpresentlevel7";
    public static final String SKU_ONE_LEVEL = "biz.jallanix.coloring3d.level1";
    public static final String SKU_TWO_LEVELS = "biz.jallanix.coloring3d.level2";
    /**
     * A consumed purchase of this SKU adds 100 crystals, the same as SKU_ONE_HUNDRED_DIAMONDS.
     */
    public static final String SKU_TEST = "android.test.purchased";

    private static final String LOG_TAG = GoogleInApp.class.getSimpleName();
    /**
     * Passed to launchPurchaseFlow so that handleActivityResult can match the activity result that
     * comes back with this same code.
     */
    static final int RC_REQUEST = 10001;
    /**
     * Set only by initialize; calling initialize again replaces it with a new instance and a new
     * helper.
     */
    private static GoogleInApp googleInApp;
    private IabHelper mHelper;
    private Activity activity;

    /**
     * Runs after a successful setup to pick up packs that are still owned. The checks follow a
     * fixed order and consume only the first pack found: if both a 200 pack and a one-level pack
     * are owned, only the 200 pack is consumed by this query.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d(LOG_TAG, "Query inventory finished.");
            if (mHelper == null) return;
            // A failed query ends here silently, so nothing is consumed or credited at this start.
            if (result.isFailure()) {
                return;
            }

            Log.d(LOG_TAG, "Query inventory was successful.");

            // The test SKU is checked first, so while it is owned, none of the real packs is
            // consumed by this query.
            Purchase testPurchase = inventory.getPurchase(SKU_TEST);
            if (testPurchase != null) {
                Log.d(LOG_TAG, "Adding 100 crystals");
                mHelper.consumeAsync(inventory.getPurchase(SKU_TEST), mConsumeFinishedListener);
            } else {
                Purchase SKU_ONE_HUNDRED_DIAMONDS_Purchase = inventory.getPurchase(SKU_ONE_HUNDRED_DIAMONDS);
                if (SKU_ONE_HUNDRED_DIAMONDS_Purchase != null) {
                    Log.d(LOG_TAG, "Adding 100 crystals");
                    mHelper.consumeAsync(inventory.getPurchase(SKU_ONE_HUNDRED_DIAMONDS), mConsumeFinishedListener);
                } else {
                    Purchase SKU_TWO_HUNDRED_DIAMONDS_Purchase = inventory.getPurchase(SKU_TWO_HUNDRED_DIAMONDS);
                    if (SKU_TWO_HUNDRED_DIAMONDS_Purchase != null) {
                        Log.d(LOG_TAG, "Adding 200 crystals");
                        mHelper.consumeAsync(inventory.getPurchase(SKU_TWO_HUNDRED_DIAMONDS), mConsumeFinishedListener);
                    } else {
                        Purchase SKU_FIVE_HUNDRED_DIAMONDS_Purchase = inventory.getPurchase(SKU_FIVE_HUNDRED_DIAMONDS);
                        if (SKU_FIVE_HUNDRED_DIAMONDS_Purchase != null) {
                            Log.d(LOG_TAG, "Adding 500 crystals");
                            mHelper.consumeAsync(inventory.getPurchase(SKU_FIVE_HUNDRED_DIAMONDS), mConsumeFinishedListener);
                        } else {
                            Purchase SKU_ONE_THOUSAND_DIAMONDS_Purchase = inventory.getPurchase(SKU_ONE_THOUSAND_DIAMONDS);
                            if (SKU_ONE_THOUSAND_DIAMONDS_Purchase != null) {
                                Log.d(LOG_TAG, "Adding 1000 crystals");
                                mHelper.consumeAsync(inventory.getPurchase(SKU_ONE_THOUSAND_DIAMONDS), mConsumeFinishedListener);
                            } else {
                                Purchase SKU_ONE_LEVEL_Purchase = inventory.getPurchase(SKU_ONE_LEVEL);
                                if (SKU_ONE_LEVEL_Purchase != null) {
                                    Log.d(LOG_TAG, "Adding 1 level");
                                    mHelper.consumeAsync(inventory.getPurchase(SKU_ONE_LEVEL), mConsumeFinishedListener);
                                } else {
                                    Purchase SKU_TWO_LEVELS_Purchase = inventory.getPurchase(SKU_TWO_LEVELS);
                                    if (SKU_TWO_LEVELS_Purchase != null) {
                                        Log.d(LOG_TAG, "Adding 2 levels");
                                        mHelper.consumeAsync(inventory.getPurchase(SKU_TWO_LEVELS), mConsumeFinishedListener);
                                    } else {
                                        Purchase SKU_ACTION_FIVE_LEVELS_Purchase = inventory.getPurchase(SKU_ACTION_FIVE_LEVELS);
                                        if (SKU_ACTION_FIVE_LEVELS_Purchase != null) {
                                            Log.d(LOG_TAG, "Adding 7 levels");
                                            mHelper.consumeAsync(inventory.getPurchase(SKU_ACTION_FIVE_LEVELS), mConsumeFinishedListener);
                                        } else {
                                            // Reached only when none of the eight SKUs is owned;
                                            // nothing is consumed.
                                            Log.d(LOG_TAG, "Initial inventory query finished; enabling main UI.");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Reached through processOnActivityResult after the flow that purchase launched; it only
     * consumes, and crediting waits for the consume callback.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(LOG_TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (mHelper == null) return;
            if (result.isFailure()) {
                return;
            }

            Log.d(LOG_TAG, "Purchase successful.");

            // Any SKU outside these eight is neither consumed nor credited.
            String productSKU = purchase.getSku();
            if (productSKU.equals(SKU_ONE_HUNDRED_DIAMONDS) ||
                    productSKU.equals(SKU_TWO_HUNDRED_DIAMONDS)
                    || productSKU.equals(SKU_FIVE_HUNDRED_DIAMONDS) ||
                    productSKU.equals(SKU_ONE_THOUSAND_DIAMONDS) ||
                    productSKU.equals(SKU_ONE_LEVEL) ||
                    productSKU.equals(SKU_TWO_LEVELS) ||
                    productSKU.equals(SKU_ACTION_FIVE_LEVELS)
                    ) {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }

            // The test SKU is absent from the list above, so a test purchase is consumed exactly
            // once here.
            if (productSKU.equals(SKU_TEST)) {
                Log.d(LOG_TAG, "testing purchase");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };

    /**
     * Returns null until initialize has run.
     */
    public static GoogleInApp getInstance() {
        return googleInApp;
    }

    public static void initialize(Activity activity) {
        googleInApp = new GoogleInApp(activity);
    }

    /**
     * Setup is asynchronous, and the inventory query is issued only from its callback after a
     * successful result.
     */
    public GoogleInApp(Activity activity) {
        this.activity = activity;
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        Log.d(LOG_TAG, "Creating IAB helper.");
        mHelper = new IabHelper(activity, base64EncodedPublicKey);
        //Enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);
        Log.d(LOG_TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d(LOG_TAG, "Setup finished.");
                // When setup fails, owned but unconsumed packs are not recovered during this run.
                if (!result.isSuccess()) return;
                if (mHelper == null) return;
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(LOG_TAG, "Setup successful. Querying inventory.");
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    /**
     * The outcome arrives later in mPurchaseFinishedListener, not as a return value.
     */
    public void purchase(String SKU) {
        String payload = "";
        mHelper.launchPurchaseFlow(activity, SKU, RC_REQUEST, mPurchaseFinishedListener, payload);
    }

    /**
     * Returns whatever handleActivityResult reports for this request, so the caller can tell
     * whether the billing helper took the result.
     */
    public boolean processOnActivityResult(int requestCode, int resultCode, Intent intent) {

        return mHelper.handleActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Credits a pack only when consumption succeeds. A failed consume adds nothing and leaves the
     * purchase owned, so the next start's inventory query tries again. For example, 40 crystals
     * plus a consumed 500 pack gives 540. The crystal chain and the level chain are separate, and
     * each SKU matches at most one branch in each.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(LOG_TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (mHelper == null) return;
            if (result.isSuccess()) {
                Log.d(LOG_TAG, "Consumption successful. Provisioning.");
                if (purchase.getSku().equals(SKU_TEST)) {
                    UserInfo.getInstance().setCristalsCount(UserInfo.getInstance().getCristalsCount() + 100);
                }
                if (purchase.getSku().equals(SKU_ONE_HUNDRED_DIAMONDS)) {
                    UserInfo.getInstance().setCristalsCount(UserInfo.getInstance().getCristalsCount() + 100);
                } else if (purchase.getSku().equals(SKU_TWO_HUNDRED_DIAMONDS)) {
                    UserInfo.getInstance().setCristalsCount(UserInfo.getInstance().getCristalsCount() + 200);
                } else if (purchase.getSku().equals(SKU_FIVE_HUNDRED_DIAMONDS)) {
                    UserInfo.getInstance().setCristalsCount(UserInfo.getInstance().getCristalsCount() + 500);
                } else if (purchase.getSku().equals(SKU_ONE_THOUSAND_DIAMONDS)) {
                    UserInfo.getInstance().setCristalsCount(UserInfo.getInstance().getCristalsCount() + 1000);
                }

                if (purchase.getSku().equals(SKU_ONE_LEVEL)) {
                    UserInfo.getInstance().setBuyedLevelCount(UserInfo.getInstance().getBuyedLevelCount() + 1);
                } else if (purchase.getSku().equals(SKU_TWO_LEVELS)) {
                    UserInfo.getInstance().setBuyedLevelCount(UserInfo.getInstance().getBuyedLevelCount() + 2);
                } else if (purchase.getSku().equals(SKU_ACTION_FIVE_LEVELS)) {
                    // This pack adds 5 to the bought-level count.
                    UserInfo.getInstance().setBuyedLevelCount(UserInfo.getInstance().getBuyedLevelCount() + 5);
                }
            }
        }
    };
}
