/*
 * Static helpers that turn server JSON strings into booleans, strings, entity objects and lists,
 * and objects back into JSON, all sharing one Gson instance. Most methods catch parse errors,
 * print them and return a fallback (false, null or an empty string) instead of throwing, though
 * their signatures still declare Exception; getSingleBean(String, Class) and toJson let Gson's own
 * exceptions through. The two entity readers fill fields by hand with org.json getters and return
 * null if any required key is missing or has the wrong type.
 */
package com.ixsario.daieducation.util;

import com.ixsario.daieducation.entity.JieDanEntity;
import com.ixsario.daieducation.entity.OrderEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilJSONHelper {

	private static final Gson gson = new Gson();

	/**
	 * 解析是否成功
	 */
	public static boolean isSuccess(String result){
		// Only a parsable object whose IsSucceed is boolean true gives true; invalid JSON or a
		// missing or non-boolean IsSucceed ends in the catch and gives false.
		boolean isRult = false;
		try {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getBoolean("IsSucceed")) {
					isRult=true;
				} else {
					isRult=false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				isRult=false;
			}		
		} catch (Throwable e) {
		}
		
		return isRult;
	}
	/**
	 * 从json中获取bean对象
	 * */
	public static <T> T getSingleBean(String jsonStr, String key,
			Class<T> bean) throws Exception {
		T ent = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// optString yields an empty string for a missing key, and Gson returns null for empty
			// input, so a missing key gives null rather than an exception.
			ent = gson.fromJson(jsonObject.optString(key), bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ent;
	}

	/**
	 * 从json中获取bean对象
	 * */
	public static <T> T getSingleBean(String jsonStr, Class<T> bean) {

		return gson.fromJson(jsonStr, bean);

	}

	/**
	 * 从json中获取String 具体提示：获取的字符串是一个javabean
	 * */
	public static String getString(String jsonStr, String key) throws Exception {
		String ent = "";
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// A missing key yields the empty string from optString, so the result is "" in that
			// case as well as on a parse error.
			String json=jsonObject.optString(key);
			if (json!=null) {
				ent = new String(json.getBytes(), "UTF-8");
			} else {
				ent = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ent;
	}

	/**
	 * 从json中获取list对象
	 * */
	public static <T> List<T> getList(String jsonStr, String key,
			Class<T> bean, TypeToken<?> type) throws Exception {
		List<T> ent = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// The element type comes from type, e.g. new TypeToken<List<OrderEntity>>(){}, because
			// a Class alone cannot carry the generic list type to Gson.
			ent = gson
					.<List<T>> fromJson(jsonObject.optString(key), type.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ent;
	}

	/**
	 * 从json中获取list对象
	 * */
	public static <T> List<T> getList(String jsonStr, TypeToken<?> type)
			throws Exception {
		List<T> ent = null;
		try {
			ent = gson.<List<T>> fromJson(jsonStr, type.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ent;
	}

	/**
	 * 将javabean转换为json
	 * */
	public static String toJson(Object ent) {
		// Null input returns null rather than the text "null" that Gson would produce.
		if (ent == null) {
			return null;
		} else {
			return gson.toJson(ent);
		}
	}
	
	/**
	 * 解析订单实体
	 * @param jsonObject 订单的json对象
	 * @return 解析失败时返回null
	 */
	public static OrderEntity getOrderEntity(JSONObject jsonObject){
		// Every key is read with a throwing getter, so one missing field, or for example a
		// non-numeric dTotalPrice, makes the whole result null rather than a partly filled entity.
		OrderEntity entity=new OrderEntity();
		try {
			entity.ID=jsonObject.getString("ID");//id
			entity.sOrderNo=jsonObject.getString("sOrderNo");//订单编号
			entity.sPublishClientID=jsonObject.getString("sPublishClientID");//商家id
			entity.sClientID=jsonObject.getString("sClientID");//客户id
			entity.sEduID=jsonObject.getString("sEduID");//课程id
			entity.sEduName=jsonObject.getString("sEduName");//课程名称
			entity.dTotalPrice=jsonObject.getDouble("dTotalPrice");//总金额
			entity.dPrice=jsonObject.getDouble("dPrice");//单价
			entity.dBookTime=jsonObject.getString("dBookTime");//预定时间
			entity.iAmount=jsonObject.getInt("iAmount");//数量
			entity.sDescribe=jsonObject.getString("sDescribe");//订单描述信息
			entity.iState=jsonObject.getInt("iState");//订单状态
			entity.iCheckState=jsonObject.getInt("iCheckState");//订单审核状态
			entity.bIsDeleted=jsonObject.getBoolean("bIsDeleted");//是否删除
			entity.dPayTime=jsonObject.getString("dPayTime");//支付时间
			entity.iPayMedthod=jsonObject.getInt("iPayMedthod");//支付方法
			entity.iBalanceState=jsonObject.getInt("iBalanceState");//结算状态
			entity.dBalanceTime=jsonObject.getString("dBalanceTime");//结算时间
			entity.sConsumeCode=jsonObject.getString("sConsumeCode");//消费码
			entity.dConsumeTime=jsonObject.getString("dConsumeTime");//消费时间
			entity.sClientPhone=jsonObject.getString("sClientPhone");//客户手机号码
			entity.bIsRefund=jsonObject.getBoolean("bIsRefund");//是否退款
			entity.iOrderType=jsonObject.getInt("iOrderType");// 订单类型
			entity.sThemeImgUrl=jsonObject.getString("sThemeImgUrl");
		} catch (Exception e) {
			entity=null;
		}
		return entity;
	}
	
	/**
	 * 解析 JieDanEntity实体
	 * @param object 接单的json对象
	 * @return 解析失败时返回null
	 */
	public static JieDanEntity getJieDanEntity(JSONObject object){
		// Same all-or-nothing rule as getOrderEntity: any of the eight keys missing or mistyped
		// gives null.
		JieDanEntity entity=new JieDanEntity();
		try {
			entity.ID=object.getString("ID");//id
			entity.sPublishClientID=object.getString("sPublishClientID");//商家ID
			entity.sTitle=object.getString("sTitle");//帮忙的标题
			entity.dInsertTime=object.getString("dInsertTime");//帮忙的时间
			entity.UserInfo=object.getString("UserInfo");//简单描述
			entity.sClientName=object.getString("sClientName");//帮忙人的姓名
			entity.sHelpImg=object.getString("sHelpImg");//帮忙人的头像
			entity.bIsBadges=object.getBoolean("bIsBadges");// 是否实名
		} catch (Exception e) {
			entity=null;
		}
		return entity;
	}

}
