package com.tortaro.stubs.dms;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * State of the DMS stand-in: one XML document (state folder's dms.xml, first copied from the shipped
 * data folder) holding the organisation, system parameters, users, documents, meetings, annotations and
 * the rest, kept in memory and written back after every change. Document files live in files/.
 */
final class Store {

	private final File stateDir;
	private final File stateFile;
	final Document doc;

	Store(File dataDir, File stateDir) throws Exception {
		this.stateDir = stateDir;
		this.stateFile = new File(stateDir, "dms.xml");
		if (!stateFile.exists()) {
			FileUtils.copyDirectory(dataDir, stateDir);
			Document fresh = parse(Files.readString(stateFile.toPath()));
			resolveTimes(fresh.getDocumentElement(), System.currentTimeMillis());
			this.doc = fresh;
			save();
		} else {
			this.doc = parse(Files.readString(stateFile.toPath()));
		}
		for (Element d : children(section("documents"), "doc")) {
			ensurePdf(d);
			if (d.getAttribute("CHECKSUM").isEmpty()) {
				d.setAttribute("CHECKSUM", sha1(Files.readAllBytes(file(d).toPath())));
			}
		}
		save();
	}

	/** "now", "now+2d", "now-3h", "now+30m" in any attribute become epoch milliseconds. */
	private static void resolveTimes(Element e, long now) {
		for (int i = 0; i < e.getAttributes().getLength(); i++) {
			Node a = e.getAttributes().item(i);
			String v = a.getNodeValue();
			if (v.matches("now([+-]\\d+[dhm])?")) {
				long t = now;
				if (v.length() > 3) {
					long n = Long.parseLong(v.substring(4, v.length() - 1));
					char unit = v.charAt(v.length() - 1);
					long ms = unit == 'd' ? 86400000L : unit == 'h' ? 3600000L : 60000L;
					t += (v.charAt(3) == '-' ? -1 : 1) * n * ms;
				}
				a.setNodeValue(String.valueOf(t));
			}
		}
		for (Element c : children(e, null)) {
			resolveTimes(c, now);
		}
	}

	/**
	 * Writes a small PDF with the document's name on each page (none on a BLANK one) when its file is missing. A
	 * document with LINK_DOC gets, on its first page, a line naming that document and a link to it in the DMS's
	 * file-download form (<https URL>/jsp/dm/file_download.jsp?DOC_ID=..&PAGE=1), the document links the clients open.
	 */
	void ensurePdf(Element d) throws IOException {
		File f = file(d);
		if (f.exists()) {
			return;
		}
		f.getParentFile().mkdirs();
		int pages = Math.max(1, Integer.parseInt(d.getAttribute("PAGES").isEmpty() ? "1" : d.getAttribute("PAGES")));
		try (PDDocument pdf = new PDDocument()) {
			for (int i = 1; i <= pages; i++) {
				PDPage page = new PDPage();
				pdf.addPage(page);
				if ("Y".equals(d.getAttribute("BLANK"))) {
					continue;
				}
				PDPageContentStream cs = new PDPageContentStream(pdf, page);
				cs.beginText();
				cs.setFont(PDType1Font.HELVETICA_BOLD, 20);
				cs.moveTextPositionByAmount(72, 700);
				cs.drawString(d.getAttribute("NAME") + " - page " + i + " of " + pages);
				cs.endText();
				Element target = i == 1 ? findBy("documents", "doc", "DOC_ID", d.getAttribute("LINK_DOC")) : null;
				if (target != null) {
					cs.beginText();
					cs.setFont(PDType1Font.HELVETICA, 14);
					cs.moveTextPositionByAmount(72, 650);
					cs.drawString("See " + target.getAttribute("NAME"));
					cs.endText();
					org.apache.pdfbox.pdmodel.interactive.action.type.PDActionURI uri = new org.apache.pdfbox.pdmodel.interactive.action.type.PDActionURI();
					uri.setURI("https://127.0.0.1:" + System.getProperty("dms.https.port", "8443") + "/jsp/dm/file_download.jsp?DOC_ID="
							+ target.getAttribute("DOC_ID") + "&PAGE=1");
					org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink link = new org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink();
					org.apache.pdfbox.pdmodel.common.PDRectangle area = new org.apache.pdfbox.pdmodel.common.PDRectangle();
					area.setLowerLeftX(70);
					area.setLowerLeftY(645);
					area.setUpperRightX(320);
					area.setUpperRightY(665);
					link.setRectangle(area);
					link.setAction(uri);
					page.getAnnotations().add(link);
				}
				cs.close();
			}
			if ("Y".equals(d.getAttribute("ENCRYPTED"))) {
				// an encrypted file: its password is the Base64 of a random 32-byte key, which the DMS hands each
				// user encrypted with his public key (DOC_ENCRYPTION_KEY)
				byte[] key = new byte[32];
				new java.security.SecureRandom().nextBytes(key);
				d.setAttribute("FILE_KEY", java.util.Base64.getEncoder().encodeToString(key));
				pdf.protect(new org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy(d.getAttribute("FILE_KEY"),
						d.getAttribute("FILE_KEY"), new org.apache.pdfbox.pdmodel.encryption.AccessPermission()));
			}
			pdf.save(f);
		} catch (Exception e) {
			throw new IOException("Cannot write " + f, e);
		}
	}

	/** The DMS shows each upload as a PDF: an image (PNG, JPEG, GIF, BMP) becomes one page of its size; other files are kept. */
	static byte[] asPdf(byte[] bytes) throws IOException {
		java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
		if (img == null) {
			return bytes;
		}
		try (PDDocument pdf = new PDDocument()) {
			PDPage page = new PDPage(new org.apache.pdfbox.pdmodel.common.PDRectangle(img.getWidth(), img.getHeight()));
			pdf.addPage(page);
			PDPageContentStream cs = new PDPageContentStream(pdf, page);
			cs.drawXObject(new org.apache.pdfbox.pdmodel.graphics.xobject.PDPixelMap(pdf, img), 0, 0, img.getWidth(), img.getHeight());
			cs.close();
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			pdf.save(out);
			return out.toByteArray();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	File file(Element d) {
		return new File(new File(stateDir, "files"), d.getAttribute("FILE"));
	}

	File filesDir() {
		return new File(stateDir, "files");
	}

	synchronized void save() {
		try {
			Files.writeString(stateFile.toPath(), toXml(doc.getDocumentElement(), true));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- DOM helpers ----

	static Document parse(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	Element section(String name) {
		Element root = doc.getDocumentElement();
		List<Element> l = children(root, name);
		if (!l.isEmpty()) {
			return l.get(0);
		}
		Element e = doc.createElement(name);
		root.appendChild(e);
		return e;
	}

	static List<Element> children(Element parent, String name) {
		List<Element> out = new ArrayList<>();
		if (parent == null) {
			return out;
		}
		NodeList nl = parent.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i) instanceof Element && (name == null || name.equals(nl.item(i).getNodeName()))) {
				out.add((Element) nl.item(i));
			}
		}
		return out;
	}

	static Element child(Element parent, String name) {
		List<Element> l = children(parent, name);
		return l.isEmpty() ? null : l.get(0);
	}

	static Element childOrNew(Element parent, String name) {
		Element c = child(parent, name);
		if (c == null) {
			c = parent.getOwnerDocument().createElement(name);
			parent.appendChild(c);
		}
		return c;
	}

	Element find(String section, String tag, Predicate<Element> p) {
		for (Element e : children(section(section), tag)) {
			if (p.test(e)) {
				return e;
			}
		}
		return null;
	}

	Element findBy(String section, String tag, String attr, String value) {
		return value == null ? null : find(section, tag, e -> value.equalsIgnoreCase(e.getAttribute(attr)));
	}

	Element user(String userId) {
		return findBy("users", "user", "USER_ID", userId);
	}

	Element userByLogin(String loginId) {
		return findBy("users", "user", "LOGIN_ID", loginId);
	}

	Element document(String docId, String objId) {
		Element d = findBy("documents", "doc", "DOC_ID", docId);
		return d != null ? d : findBy("documents", "doc", "OBJ_ID", objId);
	}

	Element meeting(String id) {
		return findBy("meetings", "meeting", "id", id);
	}

	/** Next value of a named counter in counters (meeting, doc, item, seq). */
	synchronized long next(String counter) {
		Element c = section("counters");
		long v = (c.getAttribute(counter).isEmpty() ? 0 : Long.parseLong(c.getAttribute(counter))) + 1;
		c.setAttribute(counter, String.valueOf(v));
		return v;
	}

	/** Next document number that no document of the state (the adapters' included) holds as its DOC_ID or OBJ_ID. */
	synchronized long nextDoc() {
		long n = next("doc");
		NodeList docs = doc.getElementsByTagName("doc");
		for (int i = 0; i < docs.getLength(); i++) {
			Element d = (Element) docs.item(i);
			if (d.getAttribute("DOC_ID").equals("D-" + n) || d.getAttribute("OBJ_ID").equals(String.valueOf(n))) {
				n = next("doc");
				i = -1;
			}
		}
		return n;
	}

	long seq() {
		String s = section("counters").getAttribute("seq");
		return s.isEmpty() ? 0 : Long.parseLong(s);
	}

	/** Serialises an element; with internal=false the attributes starting with "_" are left out. */
	static String toXml(Element e, boolean internal) {
		try {
			Element copy = (Element) e.cloneNode(true);
			if (!internal) {
				stripInternal(copy);
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, internal ? "no" : "yes");
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(copy), new StreamResult(w));
			return w.toString();
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	private static void stripInternal(Element e) {
		for (int i = e.getAttributes().getLength() - 1; i >= 0; i--) {
			String n = e.getAttributes().item(i).getNodeName();
			if (n.startsWith("_") || n.equals("PWD_HASH")) {
				e.removeAttribute(n);
			}
		}
		for (Element c : children(e, null)) {
			stripInternal(c);
		}
	}

	static String sha1(byte[] b) {
		return hex("SHA-1", b);
	}

	static String sha256(String s) {
		return hex("SHA-256", s.getBytes(StandardCharsets.UTF_8));
	}

	private static String hex(String algorithm, byte[] in) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(in)) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
