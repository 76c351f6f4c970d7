/*
 * Runs one HTTP request described by a RequestConfig on an AsyncTask, optionally showing a
 * progress dialog, and turns the reply into a BaseModel with a shared Gson. onPreExecute schedules
 * the dialog 500 ms later, doInBackground performs the request and parses the body, and
 * onPostExecute dismisses the dialog, stamps the request code and HTTP state onto the result, then
 * calls onTaskSuccess or onTaskFail followed by onTaskFinished on the ProcotolCallBack. The
 * request code and HTTP state are kept in fields set by the background step and read afterwards on
 * the main thread.
 */
package com.zenmelia.huimapatient.activity.social;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.net.BaseHttpRequest;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.ProcotolCallBack;
import com.zenmelia.huimapatient.net.RequestConfig;
import com.zenmelia.huimapatient.utils.AsyncTaskUtil;
import com.zenmelia.huimapatient.utils.CustomDialog;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Map;

public class uploadFileUtil {
	public static void uploadFile(){
	}
	public static class MyAsyncTask extends AsyncTask<RequestConfig, Integer, BaseModel> {

		private ProcotolCallBack procotolcallback;
		/**
		 * One Gson shared by every task, created lazily by the first constructor that runs.
		 */
		protected static Gson mGson;
		/**
		 * 请求编码
		 */
		private String resuestCode;
		/**
		 * Stays null unless the three-argument constructor is used; dismissProgress sets it back
		 * to null.
		 */
		protected CustomDialog dialog;
		private RequestConfig config;
		/**
		 * Stays 0 if the request throws before the state is read.
		 */
		private int httpstate;

		/**
		 * The Activity argument is ignored, so this constructor never creates a dialog.
		 */
		public MyAsyncTask(Activity context,
                           ProcotolCallBack procotolcallback) {
			this(procotolcallback);
		}

		public MyAsyncTask(ProcotolCallBack procotolcallback) {
			super();
			this.procotolcallback = procotolcallback;
			if (mGson == null) {
				mGson = new Gson();
			}

		}


		public MyAsyncTask(ProcotolCallBack procotolcallback,
                           Activity context, String progresText) {
			this(procotolcallback);
			dialog = new CustomDialog(context, R.style.themedialog, progresText, R.anim.theme_dialog);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// If the task finishes within the 500 ms, dismissProgress has already nulled dialog
			// and showProgress shows nothing, so fast requests never flash the dialog.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					showProgress();
				}
			}, 500);
		}

		@Override
		protected BaseModel doInBackground(RequestConfig... arg0) {
			// All three messages default to err_net, so a failure before the model is replaced
			// still reaches the callback as a network error.
			BaseModel model = new BaseModel();
			model.setMsg(ZenmeLiaApplication
					.getInstance().getApplicationContext().getResources()
					.getString(R.string.err_net));
			model.setError(ZenmeLiaApplication
					.getInstance().getApplicationContext().getResources()
					.getString(R.string.err_net));
			model.setError_msg(ZenmeLiaApplication
					.getInstance().getApplicationContext().getResources()
					.getString(R.string.err_net));

			try {
				 BaseHttpRequest httpClient=new BaseHttpRequest();
		            // Only the first config passed to execute is used.
		            config = arg0[0];
					resuestCode = config.getRequestCode();
		            // The returned map is read for two keys: "httpdata" holds the body and
		            // "httpstate" holds the status.
		            Map<String,Object> httpdata=httpClient.makeHTTPRequest(config.getMethod(), config.getWebAddress(), config.getData(), config.getRequestdata(), config.getHeader(), config.getFiles(), config.getAuthName(), config.getAuthPswd());
		            
		            // An empty body leaves the model unsuccessful and sets err_unknow in place of
		            // err_net.
		            if(httpdata.get("httpdata").toString().length()>0){//有返回内容，解析
                        String data = httpdata.get("httpdata").toString();
		            	model.setResponse(data);
		            	if (config.isNeedParse()) {
							model = parseData(config, data);
						} else {
							model.setTaskSuccess();
						}
		            }else{
		            	//提示信息无响应
		            	model.setMsg(ZenmeLiaApplication
		        				.getInstance().getApplicationContext().getResources()
		        				.getString(R.string.err_unknow));
		        		model.setError(ZenmeLiaApplication
		        				.getInstance().getApplicationContext().getResources()
		        				.getString(R.string.err_unknow));
		        		model.setError_msg(ZenmeLiaApplication
		        				.getInstance().getApplicationContext().getResources()
		        				.getString(R.string.err_unknow));
		            }
		            // Read after the body is handled, so a parse exception skips this and
		            // httpstate keeps its old value.
		            httpstate=Integer.valueOf(httpdata.get("httpstate").toString());
			}catch(Exception e){
				e.printStackTrace();
				model.setMsg(ZenmeLiaApplication
						.getInstance().getApplicationContext().getResources()
						.getString(R.string.err_net));
				model.setError(ZenmeLiaApplication
						.getInstance().getApplicationContext().getResources()
						.getString(R.string.err_net));
				model.setError_msg(ZenmeLiaApplication
						.getInstance().getApplicationContext().getResources()
						.getString(R.string.err_net));
			}
			return model;
		}

		public BaseModel parseData(RequestConfig config, String jsonStr)
				throws JsonSyntaxException {
			// The first pass reads only the BaseModel envelope; the typed second parse below runs
			// only when that envelope reports success.
			BaseModel result = mGson.fromJson(jsonStr, BaseModel.class);
			if (result.isSuccess()) {
				if (config.getCls() != null) {
					ParameterizedType type = null;
					// For example, cls ArrayList with element Foo gives BaseModel<ArrayList<Foo>>,
					// while cls Foo gives BaseModel<Foo>.
					if (config.getCls().getName()
							.equals(ArrayList.class.getName())) {// 需要解析的类实际上是个集合，特殊处理下
						type = $Gson$Types.newParameterizedTypeWithOwner(null,
								BaseModel.class, $Gson$Types
								.newParameterizedTypeWithOwner(null, config
										.getCls(), config.getElement()));
					} else {
						type = $Gson$Types.newParameterizedTypeWithOwner(null,
								BaseModel.class, config.getCls());
					}
					result = mGson.fromJson(jsonStr, type);
				} else if (config.getElement() != null) {
					ParameterizedType type = $Gson$Types
							.newParameterizedTypeWithOwner(null,
									BaseModel.class, $Gson$Types
											.newParameterizedTypeWithOwner(
													null, ArrayList.class,
													config.getElement()));
					result = mGson.fromJson(jsonStr, type);
				}

			}
			// When neither cls nor element is set, or the envelope failed, the first-pass result
			// is returned.
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			dismissProgress();
			// A null result is replaced by an empty BaseModel and reported through onTaskFail.
			if (!isCancelled() && result != null) {
				result.setRequest_code(resuestCode);
				result.setHttpstate(httpstate);
				if (result.isSuccess()) {
					if (procotolcallback != null)
						procotolcallback.onTaskSuccess(result);
				} else {
					if (procotolcallback != null)
						procotolcallback.onTaskFail(result);
				}
			} else {
				result = new BaseModel();
				result.setRequest_code(resuestCode);
				result.setHttpstate(httpstate);
				if (procotolcallback != null)
					procotolcallback.onTaskFail(result);
			}
			// onTaskFinished follows the success or failure call on every run of this method.
			if (procotolcallback != null) {
				procotolcallback.onTaskFinished(resuestCode);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancelling only dismisses the dialog; no callback method is invoked here.
			dismissProgress();
		}

		protected void showProgress() {
			try {
				if (dialog != null) {
					// The dialog's cancel action is routed to a listener that AsyncTaskUtil builds
					// for this task.
					dialog.setOnCancelListener(AsyncTaskUtil
							.defaultDialogInterfaceCancelListener(this));
					dialog.show();
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected void dismissProgress() {
			try {
				if (dialog != null) {
					dialog.dismiss();
					// Nulling dialog stops a later delayed showProgress from showing it again.
					dialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * doInBackground reassigns config from its first argument, so a value set here is replaced
		 * once the task runs.
		 */
		public void setConfig(RequestConfig config) {
			this.config = config;
		}
	}
}
