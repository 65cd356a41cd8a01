/*
 * Defines the parsers that turn feed XML into a Feed from a string, from a stream with its url, or
 * from a URI; only the string form also throws URISyntaxException.
 */
package com.cyvotia.app758347.feed;

import com.cyvotia.app758347.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class FeedReader {
    public abstract Feed read(String in) throws ParserConfigurationException, SAXException, IOException, URISyntaxException;
    public abstract Feed read(String url, InputStream in) throws ParserConfigurationException, SAXException, IOException;
    public abstract Feed read(URI in) throws ParserConfigurationException, SAXException, IOException;
}
