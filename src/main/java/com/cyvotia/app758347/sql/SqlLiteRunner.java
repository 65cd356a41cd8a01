/*
 * Opens the asset named by script, parses it as XML and passes each non-blank statement element's
 * text to execSQL in turn. Every read, parse or SQL failure is rethrown as a DBException naming
 * the script, and the asset stream is always closed.
 */
package com.cyvotia.app758347.sql;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app758347.error.DBException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Runs a SQL script stored as an XML asset: a root {@code <sql>} element whose {@code <statement>}
 * children each hold one SQL statement, executed in document order.
 */
public class SqlLiteRunner {

	private final SQLiteDatabase db;
	private final String script;

	public SqlLiteRunner(SQLiteDatabase db, String script) {
		this.db = db;
		this.script = script;
	}

	/**
	 * Statements already run before a failure are not rolled back here; the caller's transaction
	 * (onCreate/onUpgrade run inside one) decides that.
	 */
	public void execute(Context context) throws DBException {
		InputStream in = null;
		try {
			in = context.getAssets().open(script);
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getDocumentElement();
			// getTagName is compared as written, so a prefixed root such as x:sql is rejected.
			if (!"sql".equals(root.getTagName())) {
				throw new DBException("SQL script " + script + " has no <sql> root element");
			}
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				// Only direct children named statement run; other elements, text and comments
				// between them are skipped.
				if (n.getNodeType() == Node.ELEMENT_NODE && "statement".equals(n.getNodeName())) {
					// getTextContent joins all text inside the element, CDATA included, so a
					// statement wrapped in CDATA may contain characters such as <.
					String sql = n.getTextContent().trim();
					if (sql.length() > 0) {
						db.execSQL(sql);
					}
				}
			}
		} catch (IOException e) {
			throw new DBException("Cannot read SQL script " + script, e);
		} catch (ParserConfigurationException e) {
			throw new DBException("Cannot parse SQL script " + script, e);
		} catch (SAXException e) {
			throw new DBException("Cannot parse SQL script " + script, e);
		} catch (SQLException e) {
			throw new DBException("SQL script " + script + " failed", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing left to do with a stream that will not close
				}
			}
		}
	}
}
