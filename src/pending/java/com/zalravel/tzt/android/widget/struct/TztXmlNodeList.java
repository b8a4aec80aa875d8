/*
 * Wraps an ArrayList of TztXmlNode with add, clear, bounds-checked get and count, each guarding
 * against a null list.
 */
package com.zalravel.tzt.android.widget.struct;

import java.util.ArrayList;

public class TztXmlNodeList {
	public ArrayList<TztXmlNode> nodes = null;

	public TztXmlNodeList() {
		nodes = new ArrayList<TztXmlNode>();
		
	}

	public void add(TztXmlNode node){
		if(nodes != null){
			nodes.add(node);
		}
	}
	
	public void clear(){
		if(nodes != null){
			nodes.clear();
		}
	}
	
	/**
	 * An index outside 0..count()-1 returns null instead of throwing.
	 */
	public TztXmlNode get(int nIndex){
		if(nodes != null){
			if((nIndex >= 0) && (nIndex < count())){
				return nodes.get(nIndex);
			}
		}
		return null;
	}
	
	public int count(){
		if(nodes != null){
			return nodes.size();
		}
		return 0;
	}
}
