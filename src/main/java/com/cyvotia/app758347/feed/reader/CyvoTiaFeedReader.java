/*
 * Parses RSS and Atom XML from a string, a URI or an open stream into a Feed. The string and URI
 * overloads open the stream and pass it to read(String, InputStream). That method chooses the Atom
 * or RSS path from the root element's local name and takes the namespace from the root or the
 * channel. Each item becomes an Entity; items with neither an id nor a link are dropped. Shared
 * helpers find direct children by namespace and local name, turn blank text into null, and sort
 * enclosures and Media RSS into image, audio and video slots.
 */
package com.cyvotia.app758347.feed.reader;

import android.text.Html;

import com.cyvotia.app758347.feed.FeedReader;
import com.cyvotia.app758347.feed.components.Entity;
import com.cyvotia.app758347.feed.components.Feed;
import com.cyvotia.app758347.util.DateUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads RSS 2.0 (also RSS 1.0/RDF) and Atom 1.0 documents with the JDK DOM parser into a Feed
 * whose entries are added in document order. Keeps no state, so one instance can be shared.
 */
public class CyvoTiaFeedReader extends FeedReader {

	/**
	 * These namespace URIs must match getNamespaceURI exactly, because children compares them with
	 * Objects.equals.
	 */
	private static final String NS_CONTENT = "http://purl.org/rss/1.0/modules/content/";
	private static final String NS_DC = "http://purl.org/dc/elements/1.1/";
	private static final String NS_MEDIA = "http://search.yahoo.com/mrss/";
	private static final String NS_GEO = "http://www.w3.org/2003/01/geo/wgs84_pos#";
	private static final String NS_GEORSS = "http://www.georss.org/georss";

	@Override
	public Feed read(String in) throws ParserConfigurationException, SAXException, IOException, URISyntaxException {
		// A malformed string throws URISyntaxException before any connection is opened.
		return read(new URI(in));
	}

	@Override
	public Feed read(URI in) throws ParserConfigurationException, SAXException, IOException {
		// toURL throws when the URI is not absolute or its scheme has no URL handler.
		InputStream stream = in.toURL().openStream();
		try {
			return read(in.toString(), stream);
		} finally {
			// Closed here because this overload opened the stream; the InputStream overload leaves
			// closing to its caller.
			stream.close();
		}
	}

	/**
	 * The feed url is the one given, not any link found in the document.
	 */
	@Override
	public Feed read(String url, InputStream in) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is required: without it getLocalName returns null, and neither the
		// root check nor children would match anything.
		factory.setNamespaceAware(true);
		try {
			// old RSS 0.91 files name an external DTD; do not fetch it
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// parser without this feature: keep its default
		}
		// A document that is not well-formed throws SAXException here.
		Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		Feed feed = new Feed();
		feed.setUrl(url);
		// a feed without items has an empty list, so merging it removes the stored entries
		feed.setEntries(new LinkedList<Entity>());
		String rootName = root.getLocalName();
		// Atom is recognised by the root's local name alone; the root's own namespace is then used
		// for every lookup.
		if ("feed".equals(rootName)) {
			readAtom(root, root.getNamespaceURI(), feed);
			return feed;
		}
		Element channel = null;
		// RSS 2.0 roots are rss and RSS 1.0 roots are rdf:RDF; only the first channel child is
		// used.
		if ("rss".equals(rootName) || "RDF".equals(rootName)) {
			for (Element e : elements(root)) {
				if ("channel".equals(e.getLocalName())) {
					channel = e;
					break;
				}
			}
		}
		if (channel == null) {
			// Reached for any other root, and for an rss or RDF root that has no channel child.
			throw new SAXException("Not an RSS or Atom document: " + url);
		}
		// RSS 2.0 has no namespace, so ns is null and only un-namespaced children match; RSS 1.0
		// channels carry their own namespace, which items must share.
		String ns = channel.getNamespaceURI();
		feed.setTitle(text(channel, ns, "title"));
		feed.setBaseUrl(text(channel, ns, "link"));
		// The first non-blank text wins, tried as pubDate, lastBuildDate, then dc:date. If the
		// winner fails to parse, the date is null even when a later one would parse, because first
		// looks at the text and not the parsed date.
		feed.setPublicationDate(date(first(text(channel, ns, "pubDate"), text(channel, ns, "lastBuildDate"),
				text(channel, NS_DC, "date"))));
		// children returns a fresh ArrayList, so adding the RDF items to it does not touch the
		// DOM.
		List<Element> items = children(channel, ns, "item");
		if ("RDF".equals(rootName)) {
			// RSS 1.0 keeps its items next to the channel, not inside it
			items.addAll(children(root, ns, "item"));
		}
		for (Element item : items) {
			// Null when the item has neither a guid nor a link.
			Entity entity = readRssItem(item, ns);
			if (entity != null) {
				feed.addItem(entity);
			}
		}
		return feed;
	}

	private Entity readRssItem(Element item, String ns) {
		Entity entity = new Entity();
		entity.setLink(text(item, ns, "link"));
		// The guid is preferred as the identifying url: an item with guid "a" and link "b" gets
		// url "a" and link "b".
		entity.setUrl(first(text(item, ns, "guid"), entity.getLink()));
		if (entity.getUrl() == null) {
			return null;
		}
		entity.setTitle(text(item, ns, "title"));
		String description = text(item, ns, "description");
		// The summary is the description as plain text. The content is content:encoded, else the
		// raw description, else an empty string, so it is never null.
		entity.setSummary(plain(description));
		entity.setContent(first(text(item, NS_CONTENT, "encoded"), description, ""));
		// The RSS author element wins over dc:creator.
		entity.setAuthorName(first(text(item, ns, "author"), text(item, NS_DC, "creator")));
		entity.setPubdate(date(first(text(item, ns, "pubDate"), text(item, NS_DC, "date"))));
		entity.setCategory(text(item, ns, "category"));
		// Enclosures have no medium, so only their MIME type decides their slot.
		for (Element enclosure : children(item, ns, "enclosure")) {
			media(entity, attr(enclosure, "url"), attr(enclosure, "type"), null);
		}
		// Runs after the enclosures, so an enclosure fills a media slot before any media:content
		// can.
		readMediaAndGeo(item, entity);
		return entity;
	}

	/**
	 * Fills the feed from an Atom root. Entries with neither an id nor an alternate link are
	 * skipped with continue, where RSS items are dropped through a null return.
	 */
	private void readAtom(Element root, String ns, Feed feed) {
		feed.setTitle(text(root, ns, "title"));
		feed.setBaseUrl(atomLink(root, ns, "alternate"));
		feed.setPublicationDate(date(text(root, ns, "updated")));
		for (Element entry : children(root, ns, "entry")) {
			Entity entity = new Entity();
			entity.setLink(atomLink(entry, ns, "alternate"));
			entity.setUrl(first(text(entry, ns, "id"), entity.getLink()));
			if (entity.getUrl() == null) {
				continue;
			}
			entity.setTitle(text(entry, ns, "title"));
			String summary = text(entry, ns, "summary");
			entity.setSummary(plain(summary));
			// getTextContent flattens any markup inside content, so XHTML content becomes its bare
			// text.
			entity.setContent(first(text(entry, ns, "content"), summary, ""));
			Element author = child(entry, ns, "author");
			// The name comes from the first author element only; an author without a name gives
			// null.
			entity.setAuthorName(author == null ? null : text(author, ns, "name"));
			// The published date is preferred, and updated stands in when it is missing or blank.
			entity.setPubdate(date(first(text(entry, ns, "published"), text(entry, ns, "updated"))));
			Element category = child(entry, ns, "category");
			// Only the term attribute of the first category is kept.
			entity.setCategory(category == null ? null : attr(category, "term"));
			for (Element link : children(entry, ns, "link")) {
				// Only a rel of exactly "enclosure" feeds the media slots; a link without rel
				// counts as alternate instead.
				if ("enclosure".equals(attr(link, "rel"))) {
					media(entity, attr(link, "href"), attr(link, "type"), null);
				}
			}
			readMediaAndGeo(entry, entity);
			feed.addItem(entity);
		}
	}

	/**
	 * href of the first link with the given rel; a link without rel counts as "alternate".
	 */
	private static String atomLink(Element parent, String ns, String rel) {
		for (Element link : children(parent, ns, "link")) {
			// With rel "alternate", a link with no rel and an href matches. A link with rel "self"
			// is passed over, as is any link without an href.
			if (rel.equals(first(attr(link, "rel"), "alternate")) && attr(link, "href") != null) {
				return attr(link, "href");
			}
		}
		return null;
	}

	/**
	 * Media RSS (anywhere below the item, so media:group is covered) and geo / GeoRSS points.
	 */
	private static void readMediaAndGeo(Element item, Entity entity) {
		// getElementsByTagNameNS searches all descendants. The loop stops at the first thumbnail
		// with a non-blank url and skips those whose url is blank.
		NodeList thumbnails = item.getElementsByTagNameNS(NS_MEDIA, "thumbnail");
		for (int i = 0; i < thumbnails.getLength() && entity.getThumbnailUrl() == null; i++) {
			entity.setThumbnailUrl(attr((Element) thumbnails.item(i), "url"));
		}
		NodeList contents = item.getElementsByTagNameNS(NS_MEDIA, "content");
		// Every media:content is offered to media, which keeps only the first url for each slot.
		for (int i = 0; i < contents.getLength(); i++) {
			Element content = (Element) contents.item(i);
			media(entity, attr(content, "url"), attr(content, "type"), attr(content, "medium"));
		}
		String lat = descendantText(item, NS_GEO, "lat");
		String lon = descendantText(item, NS_GEO, "long");
		// The GeoRSS point is read only when geo:lat or geo:long is missing. It must split into
		// exactly two parts: "45.25 -71.92" gives lat "45.25" and lon "-71.92", and anything else
		// is ignored.
		if (lat == null || lon == null) {
			String point = descendantText(item, NS_GEORSS, "point");
			String[] parts = point == null ? new String[0] : point.split("\\s+");
			if (parts.length == 2) {
				lat = parts[0];
				lon = parts[1];
			}
		}
		if (lat != null && lon != null) {
			// The values are stored as text and are not checked to be numbers.
			entity.setGeoPointLat(lat);
			entity.setGeoPointLong(lon);
		}
	}

	/**
	 * Sorts one media reference into the image, audio or video slot by its MIME type (or an image
	 * medium); the first one found for each slot wins. A video's type wins the one playable media
	 * type, as the entry screen opens the video with it.
	 */
	private static void media(Entity entity, String url, String type, String medium) {
		if (url == null) {
			return;
		}
		// Lower-cased so that "Image/JPEG" still counts as an image; the stored media type keeps
		// the original case.
		String t = type == null ? "" : type.toLowerCase();
		// An image medium wins even with another type, such as medium "image" with type
		// "application/octet-stream".
		if ((t.startsWith("image/") || "image".equals(medium)) && entity.getImageUrl() == null) {
			entity.setImageUrl(url);
		} else if (t.startsWith("audio/") && entity.getPlayableAudioUrl() == null) {
			entity.setPlayableAudioUrl(url);
			// Audio sets the media type only while no video is known, so an earlier video keeps
			// its type, and a later video overwrites the audio's type.
			if (entity.getPlayableVideoUrl() == null) {
				entity.setPlayableMediaType(type);
			}
		} else if (t.startsWith("video/") && entity.getPlayableVideoUrl() == null) {
			entity.setPlayableVideoUrl(url);
			entity.setPlayableMediaType(type);
		}
	}

	private static String plain(String html) {
		// fromHtml leaves U+FFFC object-replacement characters where images were; they are removed
		// before trimming.
		return html == null ? null : Html.fromHtml(html).toString().replace("\uFFFC", "").trim();
	}

	/**
	 * Unparseable text gives null.
	 */
	private static Date date(String text) {
		return text == null ? null : DateUtils.parseRSSDate(text);
	}

	/**
	 * Returns the first non-null argument, or null when all are null or none are given.
	 */
	private static String first(String... values) {
		for (String v : values) {
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private static String attr(Element e, String name) {
		// getAttribute gives an empty string for a missing attribute, so missing and blank
		// attributes both become null.
		String v = e.getAttribute(name).trim();
		return v.length() == 0 ? null : v;
	}

	/**
	 * Trimmed text of the first child element ns:name, or null when missing or blank.
	 */
	private static String text(Element parent, String ns, String name) {
		return textOf(child(parent, ns, name));
	}

	private static String descendantText(Element parent, String ns, String name) {
		NodeList list = parent.getElementsByTagNameNS(ns, name);
		return list.getLength() == 0 ? null : textOf((Element) list.item(0));
	}

	private static String textOf(Element e) {
		if (e == null) {
			return null;
		}
		// getTextContent joins all descendant text, so nested markup is flattened.
		String v = e.getTextContent().trim();
		return v.length() == 0 ? null : v;
	}

	private static Element child(Element parent, String ns, String name) {
		List<Element> list = children(parent, ns, name);
		// The first match in document order.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Child elements with the given local name whose namespace equals ns (null: no namespace).
	 */
	private static List<Element> children(Element parent, String ns, String name) {
		List<Element> list = new ArrayList<Element>();
		for (Element e : elements(parent)) {
			// Objects.equals lets a null ns match elements that have no namespace, which is how
			// RSS 2.0 children are found.
			if (name.equals(e.getLocalName()) && Objects.equals(ns, e.getNamespaceURI())) {
				list.add(e);
			}
		}
		return list;
	}

	private static List<Element> elements(Element parent) {
		List<Element> list = new ArrayList<Element>();
		// Only element nodes are kept; text, comment and processing-instruction nodes are skipped.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				list.add((Element) n);
			}
		}
		return list;
	}
}
