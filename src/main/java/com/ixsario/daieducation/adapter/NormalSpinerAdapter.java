/*
 * String-typed AbstractSpinerAdapter that only passes the context to its superclass constructor.
 */
package com.ixsario.daieducation.adapter;

import android.content.Context;

/**
 * 默认提供的文本适配器
 */
public class NormalSpinerAdapter extends AbstractSpinerAdapter<String>{
	
	public NormalSpinerAdapter(Context context) {
		super(context);
	}

}
