/*
 * Renders one feed entry as an HTML fragment for display. A style block colours the header lines
 * with the theme's description title colour, then come the escaped title and author, the formatted
 * publication date, and a button link for each kind of media the entry carries. The entry body
 * follows, rewritten with links when plain email addresses or web urls are found in its text.
 */
package com.cyvotia.app758347.feed;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.util.Linkify;

import com.cyvotia.app758347.R;
import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.feed.components.Entity;
import com.cyvotia.app758347.util.DateUtils;
import com.cyvotia.app758347.util.StringUtils;

public class FeedFormatter {
	public String format(Context context, Entity entry) {
		StringBuilder sb = new StringBuilder();
        sb.append("<style>");
        // All three header styles use the same theme colour and differ only in font size.
        sb.append("#cyvotia-header-title {font-size:16pt;color:");
        sb.append(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB());        
        sb.append("}");
        sb.append("#cyvotia-header-author {font-size:12pt;color:");
        sb.append(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB());
        sb.append("}");
        sb.append("#cyvotia-header-date {font-size:10pt;color:");
        sb.append(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB());
        sb.append("}");
        sb.append("</style>");
        if (!StringUtils.isNull(entry.getTitle())) {
        	sb.append("<p id='cyvotia-header-title'>");
        	// Title and author are HTML-escaped so their text cannot add markup.
        	sb.append(TextUtils.htmlEncode(entry.getTitle()));
        	sb.append("</p>");
        }
        if (!StringUtils.isNull(entry.getAuthorName())) {
        	sb.append("<p id='cyvotia-header-author'>");
        	sb.append(TextUtils.htmlEncode(entry.getAuthorName()));
        	sb.append("</p>");
        }
        if (entry.getPubdate() != null) {
        	sb.append("<p id='cyvotia-header-date'>");
        	sb.append(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate()));
        	sb.append("</p>");
        }
        if (!StringUtils.isNull(entry.getPlayableAudioUrl())) {
        	// Each media button differs only in its url scheme; the rest of the href is fixed
        	// text.
        	sb.append("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio' class='UIButton UIButton-audio'><span>");
        	sb.append(context.getString(R.string.button_audio));
        	sb.append("</span></a>");
        }
        if (!StringUtils.isNull(entry.getPlayableVideoUrl())) {
        	sb.append("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video' class='UIButton UIButton-video'><span>");
        	sb.append(context.getString(R.string.button_video));
        	sb.append("</span></a>");
        }
        // The map button depends only on the latitude being present.
        if (!StringUtils.isNull(entry.getGeoPointLat())) {
        	sb.append("<a href='showmap://this-does-not-matter' id='cyvotia-media-geo' class='UIButton UIButton-geo'><span>");
        	sb.append(context.getString(R.string.button_map));
        	sb.append("</span></a>");
        }
        // getContent must not be null; newlines become spaces before parsing.
        String content = entry.getContent().replaceAll("\n", " ");
        Spanned sp = Html.fromHtml(content);
		// Linkify works on the plain text of the parsed body, so the original markup is dropped
		// from that copy.
		Spannable ss = new SpannableString(sp.toString());
        // Only when a link was added is the body replaced by HTML rebuilt from that plain text;
        // otherwise the original body is appended with its markup as is.
        if (Linkify.addLinks(ss, Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS)) {
        	// some content was detected and linkified, convert to html
        	content = Html.toHtml(ss);
        }
        sb.append(content);
        return sb.toString();
	}
}
