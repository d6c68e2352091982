/*
 * Stand-in for SWT's win32-only OLE support; see OleFrame.
 */
package org.eclipse.swt.ole.win32;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

/**
 * Stand-in for a Word automation object: the application (made from a site), its Documents
 * collection, or a document. Member names get ids through getIDsOfNames. Documents.Add makes a
 * document; Document.SaveAs gives it its file, and each later Application.Run call is appended to
 * the file of the document added last, one line: the macro name and its arguments, separated by
 * tabs.
 */
public final class OleAutomation {

	/** Member names; an id is the index of its name. */
	private static final List<String> names = new ArrayList<String>();

	private final OleAutomation application;
	private OleAutomation documents;
	private OleAutomation activeDocument;
	private String file;

	public OleAutomation(OleClientSite site) {
		this.application = null;
	}

	private OleAutomation(OleAutomation application) {
		this.application = application;
	}

	public int[] getIDsOfNames(String[] memberNames) {
		int[] result = new int[memberNames.length];
		synchronized (names) {
			for (int i = 0; i < memberNames.length; i++) {
				int id = names.indexOf(memberNames[i]);
				if (id < 0) {
					id = names.size();
					names.add(memberNames[i]);
				}
				result[i] = id;
			}
		}
		return result;
	}

	private static String name(int dispId) {
		synchronized (names) {
			return names.get(dispId);
		}
	}

	public Variant getProperty(int dispId) {
		if (application == null && "Documents".equals(name(dispId))) { //$NON-NLS-1$
			if (documents == null) {
				documents = new OleAutomation(this);
			}
			return new Variant(documents);
		}
		return null;
	}

	public boolean setProperty(int dispId, Variant value) {
		return true;
	}

	public Variant invoke(int dispId) {
		return invoke(dispId, new Variant[0]);
	}

	public Variant invoke(int dispId, Variant[] args) {
		String member = name(dispId);
		if ("Add".equals(member) && application != null) { //$NON-NLS-1$
			OleAutomation document = new OleAutomation(application);
			application.activeDocument = document;
			return new Variant(document);
		}
		if ("SaveAs".equals(member) && args.length > 0) { //$NON-NLS-1$
			file = args[0].toString();
			write(file, false, ""); //$NON-NLS-1$
			return new Variant(true);
		}
		if ("Run".equals(member) && activeDocument != null && activeDocument.file != null) { //$NON-NLS-1$
			StringBuilder line = new StringBuilder();
			for (int i = 0; i < args.length; i++) {
				if (i > 0) {
					line.append('\t');
				}
				line.append(args[i]);
			}
			write(activeDocument.file, true, line.append('\n').toString());
		}
		return new Variant(true);
	}

	private static void write(String path, boolean append, String text) {
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(path, append), StandardCharsets.UTF_8)) {
			writer.write(text);
		} catch (IOException e) {
			SWT.error(SWT.ERROR_IO, e);
		}
	}

	public void dispose() {
	}
}
