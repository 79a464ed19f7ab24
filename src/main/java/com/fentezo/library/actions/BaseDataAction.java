/*
 * Base for JSON actions that POST a description of the device and app. getRequestBody builds a
 * JSON object from the Fentezo singleton's getters plus library constants and returns it as text.
 * Subclasses supply only the URL, queue policy and response handling.
 */
package com.fentezo.library.actions;

import com.fentezo.library.Fentezo;
import com.fentezo.library.Settings;
import com.fentezo.library.actions.base.ActionRequestType;
import com.fentezo.library.actions.base.JSONAction;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseDataAction extends JSONAction {
	@Override
	public ActionRequestType getRequestType() {
		return ActionRequestType.POST;
	}

	@Override
	public String getRequestBody() {
		JSONObject object = new JSONObject();
		try {
			// When no Fentezo instance exists, only the platform and library version fields are
			// sent.
			if (Fentezo.getInstance() != null) {
				object.put("app_id", Fentezo.getInstance().getAppId());
				object.put("platform_id", Fentezo.getInstance().getAndroidId());
				object.put("d_id", Fentezo.getInstance().getAdvertisingId());
				object.put("app_v_name", Fentezo.getInstance().getAppVersionName());
				object.put("app_v_code", Fentezo.getInstance().getAppVersionCode());
				object.put("d_brand", Fentezo.getInstance().getDeviceBrand());
				object.put("d_hw_model", Fentezo.getInstance().getDeviceHardwareModel());
				object.put("d_model", Fentezo.getInstance().getDeviceModel());
				object.put("lang", Fentezo.getInstance().getLanguage());
				object.put("locale", Fentezo.getInstance().getLocale());
				object.put("mcc", Fentezo.getInstance().getMcc());
				object.put("mnc", Fentezo.getInstance().getMnc());
				object.put("os_v_name", Fentezo.getInstance().getOsVersion());
				object.put("os_v_code", Fentezo.getInstance().getOsVersionCode());
				object.put("lat", Fentezo.getInstance().getLatitude());
				object.put("lon", Fentezo.getInstance().getLongitude());
			}
			object.put("platform", Settings.PLATFORM);
			object.put("lib_v_name", Settings.LIBRARY_VERSION_NAME);
			object.put("lib_v_code", Settings.LIBRARY_VERSION_CODE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
}
