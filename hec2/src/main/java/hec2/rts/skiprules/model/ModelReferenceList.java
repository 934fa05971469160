/*
 * Keeps an ordered list of model references without duplicates, read from and written to text in
 * which references are separated by ";". parse breaks the text into pieces and hands each piece to
 * ModelReference for its own "program:name" parsing. Every insertion path in this class goes
 * through add, which drops any reference equal to one already held. clone gives the copy its own
 * list of cloned references.
 */
package hec2.rts.skiprules.model;

import java.util.ArrayList;
import java.util.List;

public class ModelReferenceList implements Cloneable {
	private static final String SEPARATOR=";";
	
	private List<ModelReference> list;
	public ModelReferenceList() {
		list = new ArrayList<ModelReference>();
	}
	
	public ModelReferenceList(String listString) {
		this();
		parse (listString);
	}
	
	public void clear() {
		list.clear();
	}
	
	/**
	 * Example: "P:a;P:b;P:a" yields two entries, because the third equals the first. A trailing
	 * ";" adds nothing, since the loop stops on an empty remainder. An empty piece from ";;" or a
	 * leading ";" becomes a reference with empty program and name, added only once.
	 */
	public void parse(String listString) {
		list.clear();
		if (listString == null || listString.isEmpty())
			return;
		
		String str = listString;
		while (!str.isEmpty()) {
			int sepIndex = str.indexOf(SEPARATOR);
			if (sepIndex < 0) {
				// no separator found
				ModelReference e = new ModelReference(str);
				this.add(e);
				// done
				str = "";
				continue;
			}
			// separator found; store before sep and continue
			String s = str.substring(0, sepIndex);
			ModelReference e = new ModelReference(s);
			this.add(e);
			
			// continue with string after sep
			str = str.substring(sepIndex + SEPARATOR.length());
		}
	}
	
	public String toString() {
		String ret = "";
		int size = this.size();
		for (int i = 0; i < size; i++) {
			ModelReference modelRef = this.get(i);
			ret = ret + (ret.isEmpty() ? "" : SEPARATOR) + modelRef.toString();
		}
		return ret;
	}
	
	public ModelReference get(int i) {
		return list.get(i);
	}
	
	/**
	 * Returns the internal list itself, so elements added through it are not checked for
	 * duplicates.
	 */
	public List<ModelReference> getList() {
		return list;
	}
	
	/**
	 * Duplicates are judged by ModelReference.equals, which compares program and name and treats
	 * two nulls as equal.
	 */
	public void add(ModelReference modelRef) {
		if (this.contains(modelRef)) {
			return;
		}
		list.add(modelRef);
	}
	
	public void addAll(List<ModelReference> modelRefList) {
		// A null list counts as size zero and adds nothing.
		int size = (modelRefList == null ? 0 : modelRefList.size());
		for (int i = 0; i < size; i++) {
			this.add(modelRefList.get(i));
		}
	}

	public void addAll(ModelReferenceList modelRefList) {
		int size = (modelRefList == null ? 0 : modelRefList.size());
		for (int i = 0; i < size; i++) {
			this.add(modelRefList.get(i));
		}
	}

	public boolean contains(ModelReference modelRef) {
		boolean ret = list.contains(modelRef);
		return ret;
	}
	
	public int size() {
		return list.size();
	}


	@Override
	public ModelReferenceList clone() {
		ModelReferenceList result = null;
		try {
			result = (ModelReferenceList) super.clone();
			// the shallow copy shares the list, so give the copy its own one
			result.list = new ArrayList<ModelReference>();
			
			int size = this.size();
			for (int i = 0; i < size; i++) {
				ModelReference modelRef = this.get(i);
				result.add(modelRef.clone());
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
}
