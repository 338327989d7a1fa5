package billing;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the payment service, which can't be reached here. Every order is answered as not
 * paid, on the main looper as the real service's callback would be.
 */
public class BillingClient {

	public interface PayListener {
		void onPayResult(boolean paid, String message);
	}

	public static void pay(String userAccount, String gold, String price, final PayListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPayResult(false, "支付未完成");
			}
		});
	}
}
