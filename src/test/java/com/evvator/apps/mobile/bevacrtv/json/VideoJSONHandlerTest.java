/*
 * Checks VideoJSONHandler on small hand-built answers: package 28 holds the recommend list and a
 * contents object of videos keyed by number.
 */
package com.evvator.apps.mobile.bevacrtv.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evvator.apps.mobile.bevacrtv.bean.VideoBean;
import com.evvator.apps.mobile.bevacrtv.constant.Constant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoJSONHandlerTest {

	/**
	 * org.json accepts the single quotes; the first placeholder is the id, the second the name's
	 * suffix.
	 */
	private static final String VIDEO = "{'id': '%s', 'name': 'v%s', 'icon_108x81': {'url': 'i'}, 'mp4_720p': {'bcsurl': 'm'}, 'fee_type': 'free'}";

	private static List<VideoBean> parse(String recommend, String contents) throws Exception {
		return new VideoJSONHandler().parseJSON(new JSONObject(
				"{'data': {'28': {'recommend': " + recommend + ", 'contents': " + contents + "}}}"));
	}

	@Test
	public void aVideoMissingAFieldEndsTheParseWithThoseBefore() throws Exception {
		// Entry 2 lacks fields, so parsing stops there and entry 3 is lost even though it is
		// complete.
		List<VideoBean> videos = parse("[]", "{'1': " + String.format(VIDEO, 1, 1) + ", '2': {'id': '2'}, '3': "
				+ String.format(VIDEO, 3, 3) + "}");
		assertEquals(1, videos.size());
		assertEquals("v1", videos.get(0).getName());
	}

	@Test
	public void emptyRecommendKeepsTheAdLinks() throws Exception {
		Constant.AD_ICON_URL = "pic";
		Constant.AD_APK_URL = "href";
		assertEquals(1, parse("[]", "{'1': " + String.format(VIDEO, 1, 1) + "}").size());
		assertEquals("pic", Constant.AD_ICON_URL);
		assertEquals("href", Constant.AD_APK_URL);
	}

	@Test
	public void anAnswerWithoutThePackageGivesNoList() throws Exception {
		// Without package 28 the handler returns null, not an empty list.
		assertNull(new VideoJSONHandler().parseJSON(new JSONObject("{'data': {'27': {}}}")));
	}
}
