/*
 * Sells star points in-app, choosing a flow by Property.BUILD_FOR_STORE.
 * showStarPointPurchaseDialog is the entry point: after a yes/no prompt, store values 0 to 3 get a
 * level picker whose OK button sets purchaseItemLevel and sends control to a per-store method. For
 * value 1, two confirmations lead to purchaseInAppKTStore, which binds a remote AIDL service on a
 * worker thread, sends an AES-encrypted item id, stores the decrypted result in mResultCode and
 * posts to mHandler, which reports it on the handler's thread. For value 3, the constructor
 * creates BillingService and an observer that ResponseHandler calls back. Both a SUCCESS result
 * and a PURCHASED state end in threadAfterPurchaseStarPoint.
 */
package prirevia.android.product.router;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;

import com.kt.olleh.manager.purchase.AES;
import com.kt.olleh.manager.purchase.IRemoteInAppPurchaseService;

import customized.google.billing.BillingService;
import customized.google.billing.Consts;
import customized.google.billing.PurchaseDatabase;
import customized.google.billing.PurchaseObserver;
import customized.google.billing.ResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IAPCanvasEntity extends CanvasEntity {
	/**
	 * AIDL을 이용한 인앱 결제시 사용되는 변수들
	 */
	public static final int SUCCESS = 0;

	public static final int INPUT_PARAM_ERROR = 100;

	public static final int USER_ACCREDIT_ERROR = 200;

	public static final int KHUB_ACCOUNT_ERROR = 300;

	public static final int DAILY_LIMIT_ERROR = 401;

	public static final int MONTHLY_LIMIT_ERROR = 402;

	public static final int BUY_MAX_LIMIT_ERROR = 400;

	/**
	 * mHandler maps each of these codes to a message. ACCOUNT_FAIL is also set locally whenever
	 * the purchase worker's try block throws.
	 */
	public static final int ACCOUNT_FAIL = 998;

	public static final int GENERAL_ERROR = 999;

	public static final int NETWORK_ERROR = 900;

	public static final int NETWORK_NON_WIFI = 901;

	public static final int NOT_OLLEHMARKET_APP = 800;

	/**
	 * The worker thread writes this and mHandler reads it after the worker posts. If the decrypted
	 * result is not a number, parseInt keeps the current value, which is GENERAL_ERROR on the
	 * first purchase.
	 */
	private int mResultCode = GENERAL_ERROR;

	private ProgressDialog mProgressDialog;
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs this object. The
	 * worker posts one empty message here per attempt, so the result dialog is built on that
	 * thread and not on the worker.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String message = "";
			// The message content is ignored. Only mResultCode picks the text, and unknown codes
			// fall to default, which reads like GENERAL_ERROR.
			switch (mResultCode) {
			case SUCCESS:
				message = "결제 성공.";
				break;
			case GENERAL_ERROR:
				message = "기타 일반적인 오류.";
				break;
			case INPUT_PARAM_ERROR:
				message = "입력 파라미터 오류.";
				break;
			case NETWORK_ERROR:
				message = "네트워크 접속 오류.";
				break;
			case KHUB_ACCOUNT_ERROR:
				message = "KHUB 과금 오류.";
				break;
			case USER_ACCREDIT_ERROR:
				message = "사용자 인증 오류.";
				break;
			case BUY_MAX_LIMIT_ERROR:
				message = "구매 상한 금액 초과.";
				break;
			case MONTHLY_LIMIT_ERROR:
				message = "월별 상한 금액 초과.";
				break;
			case DAILY_LIMIT_ERROR:
				message = "일별 상한 금액 초과.";
				break;
			case NETWORK_NON_WIFI:
				message = "Wi-Fi에서는 사용할 수 없음.";
				break;
			case NOT_OLLEHMARKET_APP:
				message = "올레마켓에서 구매하지 않은 어플리케이션.";
				break;
			case ACCOUNT_FAIL:
				message = "결제를 진행하는 동안 문제가 발생했습니다.";
				break;
			default:
				message = "기타 일반적인 오류.";
				break;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage(message);
			builder.setPositiveButton("확인",
					new DialogInterface.OnClickListener() {
						// 닫기
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							// The follow-up step runs only after the user closes the dialog for a
							// SUCCESS result. Every other code just closes it.
							if (mResultCode == SUCCESS) {
								threadAfterPurchaseStarPoint();
							}
						}
					});
			builder.create();
			builder.show();
		}
	};

	/**
	 * KT Store의 In-App Billing
	 */
	private IRemoteInAppPurchaseService mRemoteInAppPurchaseService = null;
	/**
	 * purchaseInAppKTStore binds this connection. onServiceConnected arrives on the main thread,
	 * so the worker can only poll mRemoteInAppPurchaseService until this callback has set it.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mRemoteInAppPurchaseService = IRemoteInAppPurchaseService.Stub
					.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mRemoteInAppPurchaseService = null;
		}
	};

	/**
	 * Google Play의 In-App Billing
	 */
	private GooglePurchaseObserver googlePurchaseObserver;
	private BillingService mBillingService;
	private PurchaseDatabase mPurchaseDatabase;
	/**
	 * Preferences key that is set once restoreTransactions succeeds. restoreDatabase skips the
	 * restore while it is true.
	 */
	private static final String DB_INITIALIZED = "db_initialized";
	/**
	 * showDialog hands these ids to the hosting Activity's onCreateDialog, so what actually
	 * appears is decided there.
	 */
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

	/**
	 * Built on the first purchase prompt and reused afterwards, so its button listeners are
	 * attached only once.
	 */
	private Dialog purchaseListDialog;
	/**
	 * The chosen pack: 3, 2 or 1, set from the radio buttons. It is reset to 0 each time the
	 * picker opens. The item-id, SKU and message chains all treat 0 like 1.
	 */
	private int purchaseItemLevel = 0;

	private class GooglePurchaseObserver extends PurchaseObserver {
		public GooglePurchaseObserver(Handler handler) {
			// getParentActivity() already works here, because the outer constructor has run
			// super(activity) before it creates this observer.
			super(getParentActivity(), handler);
		}

		@Override
		public void onBillingSupported(boolean supported) {
			// If billing is supported, a one-time restore of past purchases follows. Otherwise the
			// hosting activity shows the not-supported dialog.
			if (supported) {
				restoreDatabase();
			} else {
				getParentActivity().showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
			}
		}

		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState,
				String itemId, int quantity, long purchaseTime,
				String developerPayload) {
			// Only the PURCHASED state triggers the reward. Every other state is ignored.
			if (purchaseState == Consts.PurchaseState.PURCHASED) {
				threadAfterPurchaseStarPoint();
			}
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
				Consts.ResponseCode responseCode) {
		}

		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
				Consts.ResponseCode responseCode) {
			// Only a successful restore sets the flag. After a failure, restoreDatabase will try
			// again the next time support is reported.
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				// Update the shared preferences so that we don't perform
				// a RestoreTransactions again.
				SharedPreferences prefs = getParentActivity()
						.getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean(DB_INITIALIZED, true);
				edit.commit();
			}
		}
	}

	/**
	 * Returns i_default when i_src is null or not a valid int. For example, ("401", 999) gives 401
	 * and ("x", 999) gives 999.
	 */
	public static int parseInt(String i_src, int i_default) {
		if (i_src != null) {
			try {
				i_default = Integer.parseInt(i_src);
			} catch (NumberFormatException e) {

			}
		}
		return i_default;
	}

	public IAPCanvasEntity(Activity activity) {
		super(activity);

		// Only value 3 sets up billing here, so the billing fields stay null for every other
		// build.
		switch (Property.BUILD_FOR_STORE) {
		case 3: // Google Play
			googlePurchaseObserver = new GooglePurchaseObserver(new Handler());
			mBillingService = new BillingService();
			mBillingService.setContext(activity);

			mPurchaseDatabase = new PurchaseDatabase(activity);

			// The observer is registered before the support check, so the response to that check
			// has a listener to reach.
			ResponseHandler.register(googlePurchaseObserver);

			// A false return shows the cannot-connect dialog. An unsupported answer is handled
			// separately in onBillingSupported.
			if (!mBillingService.checkBillingSupported()) {
				activity.showDialog(DIALOG_CANNOT_CONNECT_ID);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * InApp 쿠폰을 서버에 전송하고 결과를 받아서 Client에 출력함.
	 */
	private void purchaseInAppKTStore() {

		// The spinner is shown on the calling thread before the worker starts, and the worker's
		// finally block dismisses it.
		mProgressDialog = new ProgressDialog(getContext());
		mProgressDialog.setMessage("결제를 요청중입니다.");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.show();

		Thread thread = new Thread(new Runnable() {
			// Up to 5 polls 100 ms apart, so the worker waits roughly half a second for
			// onServiceConnected before it gives up.
			private static final int RETRY_COUNT = 5;

			private boolean mIsInAppPurchaseConnect = false;

			@Override
			public void run() {
				try {
					// ServiceConnection 생성
					Intent intent = new Intent(
							IRemoteInAppPurchaseService.class.getName());
					// bindService reports whether binding started. The flag decides whether
					// finally unbinds.
					mIsInAppPurchaseConnect = getParentActivity()
							.bindService(intent, mServiceConnection,
									Context.BIND_AUTO_CREATE);

					// ServiceConnection의 정상적인 Connect 체크
					for (int i = 0; i < RETRY_COUNT; i++) {
						if (mRemoteInAppPurchaseService == null) {
							try {
								Thread.sleep(100);
							} catch (Exception e) {
							}
						} else {
							break;
						}
					}

					// 정상 접속에도 불구하고 Interface Create 실패
					if (mRemoteInAppPurchaseService == null) {
						// Throwing sends control to the shared catch, which sets ACCOUNT_FAIL, and
						// finally still unbinds and notifies mHandler.
						throw new NullPointerException(
								"RemoteInAppPurchaseService Interface Create Fail..");
					}

					String appId = getParentActivity().getPackageName();

					// The current time in milliseconds becomes the IV string that goes with the
					// request. The reply carries its own iv.
					String iv = String.valueOf(System.currentTimeMillis());

					AES aes = new AES(appId, iv);
					
					String itemId;
					// The level picks the item id: 3 and 2 map to their own items, and anything
					// else, including 0, maps to the smallest.
					if(purchaseItemLevel == 3){
						itemId = aes.encrypt("starpoint200");
					} else if(purchaseItemLevel == 2){
						itemId = aes.encrypt("starpoint70");
					} else {
						itemId = aes.encrypt("starpoint30");
					}

					// Interface를 통해 서버와의 과금처리
					Map map = mRemoteInAppPurchaseService
							.purchase(getParentActivity().getPackageName(), iv, itemId);

					// The result is decrypted with the IV from the reply, not the one that was
					// sent.
					iv = (String) map.get("iv");

					aes = new AES(getParentActivity().getPackageName(), iv);

					mResultCode = parseInt(
							(String) aes.decrypt((String) map.get("result")),
							mResultCode);

					// Returning still runs finally, which unbinds, hides the spinner and posts the
					// result message.
					return;

				} catch (Exception e) {
					Log.e("InAppPurchaseTest", e.getMessage(), e);

					// Any exception in the try block, whether from binding, the timeout, AES or
					// the remote call, is reported as ACCOUNT_FAIL.
					mResultCode = ACCOUNT_FAIL;
				} finally {
					// ServiceConnection을 닫음.
					if (mIsInAppPurchaseConnect) {
						// A failed unbind is only logged, so the spinner dismissal and the result
						// message still follow.
						try {
							getParentActivity().unbindService(mServiceConnection);
							mIsInAppPurchaseConnect = false;
						} catch (Exception e) {
							Log.e("InAppPurchaseTest", e.getMessage(), e);
						}
					}

					mProgressDialog.dismiss();

					// An empty message is enough, because handleMessage reads mResultCode, which
					// this thread has just written.
					mHandler.sendMessage(mHandler.obtainMessage());
				}
			}
		});
		thread.start();
	}

	/**
	 * Google Play : 구매자의 구매목록을 복원함.
	 */
	private void restoreDatabase() {
		// Reads the activity's own preferences file, the same one that
		// onRestoreTransactionsResponse writes.
		SharedPreferences prefs = getParentActivity().getPreferences(
				Context.MODE_PRIVATE);
		boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
		if (!initialized) {
			
			mBillingService.restoreTransactions();
		}
	}

	private void showPurchaseDialogOfAmazonStore() {
		// SKU(Stock Keeping Unit)
		boolean requestResult = mBillingService.requestPurchase(
				"prirevia.product.router.amazon.starpoint20",
				"Recharge Star Points");

		// Requests one fixed SKU whatever purchaseItemLevel is. A false return is shown with the
		// not-supported dialog.
		if (!requestResult) {
			getParentActivity().showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		}
	}

	private void showPurchaseDialogOfGoogleStore(int level) {

		String sku = null;
		// Level 3 and level 2 get their own SKUs, and any other value, including 0, gets the
		// smallest pack.
		if(level == 3){
			sku  = "prirevia.product.router.google.200starpoint";
		} else if(level == 2){
			sku  = "prirevia.product.router.google.70starpoint";
		} else {
			sku  = "prirevia.product.router.google.30starpoint";
		}
		
		// SKU(Stock Keeping Unit): 재고관리 단위
		boolean requestResult = mBillingService.requestPurchase(sku,
				"Recharge Star Points");

		// false means BillingService did not accept the request. The purchase result itself
		// arrives later through GooglePurchaseObserver.
		if (!requestResult) {
			getParentActivity().showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		}
	}

	private void showPurchaseDialogOfKTStore1() {
		// 1단 확인
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// First of two confirmations. The message follows the same level chain as the item id, so
		// the text matches the item that will be charged. Cancel ends the flow with no charge.
		builder.setMessage((purchaseItemLevel == 3) ? R.string.DESCRIPTION_PURCHASE_STAR_POINT_IN_KT_1_LEVEL3
				: ((purchaseItemLevel == 2) ? R.string.DESCRIPTION_PURCHASE_STAR_POINT_IN_KT_1_LEVEL2
						: R.string.DESCRIPTION_PURCHASE_STAR_POINT_IN_KT_1_LEVEL1));
		builder.setPositiveButton(R.string.BUTTON_PURCHASE,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int buttonId) {
						dialog.dismiss();
						showPurchaseDialogOfKTStore2();
					}
				});
		builder.setNegativeButton(R.string.BUTTON_CANCEL,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		builder.create();
		builder.show();
	}

	private void showPurchaseDialogOfKTStore2() {
		// 2단 확인
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// Only the positive button of this second confirmation starts purchaseInAppKTStore.
		builder.setMessage((purchaseItemLevel == 3) ? R.string.DESCRIPTION_PURCHASE_STAR_POINT_IN_KT_2_LEVEL3
				: ((purchaseItemLevel == 2) ? R.string.DESCRIPTION_PURCHASE_STAR_POINT_IN_KT_2_LEVEL2
						: R.string.DESCRIPTION_PURCHASE_STAR_POINT_IN_KT_2_LEVEL1));
		builder.setPositiveButton(R.string.BUTTON_PURCHASE,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int buttonId) {
						dialog.dismiss();
						purchaseInAppKTStore();
					}
				});
		builder.setNegativeButton(R.string.BUTTON_CANCEL,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create();
		builder.show();
	}

	private void showPurchaseDialogOfLGStore(int level) {

	}

	private void showPurchaseDialogOfSamsungStore() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(R.string.PURCHASE_STAR_POINT_IN_SAMSUNG);
		builder.setPositiveButton(R.string.BUTTON_YES,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int buttonId) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.BUTTON_CANCEL,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create();
		builder.show();
	}

	private void showPurchaseDialogOfTStore(int level) {

	}

	/**
	 * Returns the last picker choice, which is 0 until OK is pressed after the picker opens.
	 */
	public int getPurchaseItemLevel() {
		return purchaseItemLevel;
	}

	/**
	 * Releases the database and billing service that the constructor creates for value 3.
	 */
	public void onDestroyForGoogle() {
		mPurchaseDatabase.close();
		mBillingService.unbind();
	}

	public void onStartForGoogle() {
		// Re-registers the observer that onStopForGoogle removes. The constructor has already
		// registered it once.
		ResponseHandler.register(googlePurchaseObserver);
	}

	public void onStopForGoogle() {
		ResponseHandler.unregister(googlePurchaseObserver);
	}

	public void showStarPointPurchaseDialog() {
		// Value 5 skips the yes/no prompt and the picker entirely.
		if (Property.BUILD_FOR_STORE == 5) { // Samsung
			showPurchaseDialogOfSamsungStore();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(R.string.TITLE_LACK_OF_STAR_POINT);
			builder.setMessage(R.string.PURCHASE_STAR_POINT);
			builder.setPositiveButton(R.string.BUTTON_YES,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (Property.BUILD_FOR_STORE == 6) {
								Map options = new HashMap();
								ArrayList categoryList = new ArrayList();

								categoryList.add("JA00003534"); // 카테고리A
								categoryList.add("0000003542"); // 카테고리B
								categoryList.add(null); // 카테고리C

								options.put("requestWork", 1);
								options.put("requestParams", categoryList);
							} else if (Property.BUILD_FOR_STORE == 3 // Google
									|| Property.BUILD_FOR_STORE == 0 // T Store
									|| Property.BUILD_FOR_STORE == 2 // LG
									|| Property.BUILD_FOR_STORE == 1) { // KT

								// Reset so that OK pressed with no radio button checked leaves
								// level 0.
								purchaseItemLevel = 0;

								if (purchaseListDialog == null) {
									purchaseListDialog = new Dialog(
											getParentActivity());
									purchaseListDialog
											.requestWindowFeature(Window.FEATURE_NO_TITLE);
									purchaseListDialog
											.setContentView(R.layout.star_point_purchase);
									purchaseListDialog.getWindow()
											.setBackgroundDrawableResource(
													R.drawable.transparent);

									Button okButton = (Button) purchaseListDialog
											.findViewById(R.id.button_purchase_ok);
									okButton.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											RadioButton level4RadioButton = (RadioButton) purchaseListDialog
													.findViewById(R.id.radiobutton_purchase_level_3);
											RadioButton level3RadioButton = (RadioButton) purchaseListDialog
													.findViewById(R.id.radiobutton_purchase_level_2);
											RadioButton level2RadioButton = (RadioButton) purchaseListDialog
													.findViewById(R.id.radiobutton_purchase_level_1);

											// Checked in the order 3, 2, 1. The first checked
											// button wins, and with none checked the level stays
											// 0.
											if (level4RadioButton.isChecked()) {
												purchaseItemLevel = 3;
											} else if (level3RadioButton
													.isChecked()) {
												purchaseItemLevel = 2;
											} else if (level2RadioButton
													.isChecked()) {
												purchaseItemLevel = 1;
											}

											// Each branch opens its own follow-up, after which the
											// picker is dismissed. The follow-up dialogs are
											// separate windows.
											if (Property.BUILD_FOR_STORE == 3) {
												showPurchaseDialogOfGoogleStore(purchaseItemLevel);
											} else if (Property.BUILD_FOR_STORE == 0) {
												showPurchaseDialogOfTStore(purchaseItemLevel);
											} else if (Property.BUILD_FOR_STORE == 2) {
												showPurchaseDialogOfLGStore(purchaseItemLevel);
											} else if (Property.BUILD_FOR_STORE == 1) {
												showPurchaseDialogOfKTStore1();
											}

											purchaseListDialog.dismiss();
										}
									});

									Button cancelButton = (Button) purchaseListDialog
											.findViewById(R.id.button_purchase_cancel);
									cancelButton
											.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													purchaseListDialog
															.dismiss();
												}
											});
								}

								purchaseListDialog.show();
							} else if (Property.BUILD_FOR_STORE == 4) { // Amazon
								// Value 4 shows a toast first and then requests the fixed SKU.
								showToast(getContext().getString(
										R.string.GO_TO_PURCHASE_PAGE));
								showPurchaseDialogOfAmazonStore();
							}
						}
					});
			builder.setNegativeButton(R.string.BUTTON_NO,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Called from mHandler's dialog after a SUCCESS result and from the observer on PURCHASED. It
	 * does nothing here, and subclasses may override it.
	 */
	public void threadAfterPurchaseStarPoint() {
	}

}
