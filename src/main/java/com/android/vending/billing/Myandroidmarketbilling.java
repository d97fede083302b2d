/*
 * Handles in-app billing for the single product productIds[1]. Construction creates an observer, a
 * billing service and a purchase database, then derives the static purchased flag from stored
 * purchases. updatePurchaseState scans the "productId@quantity" strings from loadPurchases and, on
 * a match, updates level progress and sends -1 to GP.messageHandler. requestPurchase sends a
 * request only while GP.debugMode is false, and reports through handler codes 5 and 7. A setup
 * failure sends code 8. onDestroy unbinds the service and closes the database.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;

import net.brironix.app.greedypigs.full.GP;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.renderer.RenderState;

public class Myandroidmarketbilling {

	public static final String[] productIds = {
			"android.test.purchased",
			"gph_pay_stages_1_3",
			"android.test.refunded",
			"android.test.item_unavailable"

	};

	public static final String[] statusMessages = {
			"Can't connect to Market",
			"Market billing succeed",
	};

	Activity activity;
    private PurchaseDatabase purchaseDatabase;
    private final String developerPayload = "SamRivers";
    public static boolean purchased = false;
    BillingService billingService;
    static boolean billingSupported;
    private Myandroidmarketbilling$net_m_PurchaseObserver purchaseObserver;
    public static Myandroidmarketbilling instance;
	
	public Myandroidmarketbilling(){
	}
	
	public Myandroidmarketbilling(Activity activity, Handler messageHandler) {
		// With a null activity the constructor returns early, leaving every field unset and
		// instance unchanged.
		if(activity == null)
			return;

        this.activity = activity;        
        initBilling(messageHandler);
        
        instance = this;
	}
	
	private void initBilling(Handler messageHandler){
		try {
        	// The observer is registered with ResponseHandler before checkBillingSupported runs,
        	// so the supported result is routed to this instance.
        	purchaseObserver = new Myandroidmarketbilling$net_m_PurchaseObserver(this, messageHandler);
            billingService = new BillingService();
            billingService.setContext(activity);
            ResponseHandler.register(purchaseObserver);	
            purchaseDatabase = new PurchaseDatabase(activity);
            updatePurchaseState();
        } catch (Exception e) {
        	GP.messageHandler.sendEmptyMessage(8);
        }
        // This call sits outside the try, so it runs even after setup failed and code 8 was sent.
        billingService.checkBillingSupported();
	}
	
	final void updatePurchaseState(){
		String productId = productIds[1];
	    // Resetting first makes the flag depend only on the current database contents.
	    purchased = false;
        
        ArrayList<String> purchases = loadPurchases();
        if(purchases != null){
            Iterator<String> iter = purchases.iterator();
            String[] tempStr;
            while(iter.hasNext()){
            	tempStr = iter.next().split("@");
            	// For the entry "gph_pay_stages_1_3@2" the split gives the id and "2", and 2 > 0
            	// sets purchased; a quantity of "0" leaves it false.
            	if(tempStr[0].equals(productId) && Integer.valueOf(tempStr[1])>0){
            		purchased = true;
                	break;
                }
            }
        }
        
        if(purchased){
	        // Sets levelStatus[mode][1][0] to 1 only when getStars(mode, 0, 5) is positive and
	        // that status is still 0.
	        if(Game.globals.progress.getStars(RenderState.mode, 0, 5)>0 && Game.globals.progress.levelStatus[RenderState.mode][1][0]==0)
	        	Game.globals.progress.setStatus(RenderState.mode,1,0,1);
	        GP.messageHandler.sendEmptyMessage(-1);
        }
	}
	
	// Each entry has the form "productId@quantity"
	private ArrayList<String> loadPurchases() {
        if (purchaseDatabase == null) {
            return null;
        }
        ArrayList<String> purchases=null;
        Cursor cursor = purchaseDatabase.queryPurchases();
        if (cursor == null) {
            return null;
        }
        try {
        	purchases = new ArrayList<String>();
        	// The "_id" column holds the product id, which is joined with the quantity by "@" so
        	// updatePurchaseState can split it back.
        	int productIdCol = cursor.getColumnIndexOrThrow("_id");
            int quantityCol = cursor.getColumnIndexOrThrow("quantity");
            while (cursor.moveToNext()) {
                String productId = cursor.getString(productIdCol);
                String quantity = cursor.getString(quantityCol);
                purchases.add(productId+"@"+quantity);
            }
        } finally {
            // The cursor is closed even when a column lookup throws.
            cursor.close();
        }
        return purchases;
    }

    public final void unregisterObserver (){
    	ResponseHandler.register(purchaseObserver);
    }
    
    public final void reinitialize (Handler messageHandler){
    	initBilling(messageHandler);
    }
    
    public final void stopBilling() {
    	ResponseHandler.clearObserver();
    }
    
    public final void onDestroy() {
        billingService.unbind();
        if (purchaseDatabase != null) {
            purchaseDatabase.close();
        }
    }
    
    public final void requestPurchase(){

		// Only one purchase request is started
		if(GP.debugMode == false){
			// The flag is set before the purchased and support checks, so their early returns also
			// block later calls until GP.debugMode is false again.
			GP.debugMode = true;
		}else
			return;
		
    	if(purchased)
    		return;

        if (!billingSupported) {
        	GP.messageHandler.sendEmptyMessage(7);
        }else if(billingService != null){
        	// Support is rechecked on the live service; a false return reports code 7 and skips
        	// the request.
        	if(!billingService.checkBillingSupported()){
        		GP.messageHandler.sendEmptyMessage(7);
        		return;
        	}
        	try {
                // An exception from sending is swallowed, so code 5 is sent only after the request
                // call returns normally.
                billingService.sendPurchaseRequest(productIds[1], developerPayload);
                GP.messageHandler.sendEmptyMessage(5);
            } catch (Exception e) {
            }
        }
    }

}
