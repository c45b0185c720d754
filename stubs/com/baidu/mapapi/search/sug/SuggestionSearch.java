// Stand-in for the Baidu search SDK (map services): suggests place names that begin with the keyword
// (the keyword itself, then a road, a station, a square and a housing estate of that name, finishing a
// kind the keyword has begun, e.g. "中关村广" -> "中关村广场"), answered on the main thread.
package com.baidu.mapapi.search.sug;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionSearch {

	private static final String[] KINDS = { "", "路", "站", "广场", "小区" };

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		String keyword = option.keyword == null ? "" : option.keyword.trim();
		Set<String> keys = new LinkedHashSet<String>();
		for (String kind : keyword.length() == 0 ? new String[0] : KINDS) {
			int begun = kind.length();
			while (!keyword.endsWith(kind.substring(0, begun))) {
				begun--;
			}
			keys.add(keyword + kind.substring(begun));
		}
		List<SuggestionResult.SuggestionInfo> infos = new ArrayList<SuggestionResult.SuggestionInfo>();
		for (String key : keys) {
			SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
			info.key = key;
			infos.add(info);
		}
		final SuggestionResult result = new SuggestionResult(infos);
		result.error = infos.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}

	/** Releases the search: it answers nothing more. */
	public void destroy() {
		listener = null;
	}
}
