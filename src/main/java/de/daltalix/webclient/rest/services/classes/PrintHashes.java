/*
 * Records a print timestamp together with a hash string per id. The date defaults to the moment of
 * construction and can be overwritten with setDate. addHash replaces any hash already stored for
 * the same id.
 */
package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PrintHashes {
	@Schema(required=true)
	Date printDate;
	@Schema(required=true)
	Map<Integer, String> idHashMap = new HashMap<>();
	
	
	public PrintHashes() {
		super();
		this.printDate = new Date();
	}

	public void setDate(Date printDate) {
		this.printDate = printDate;
	}
	
	public void addHash(int id, String hash) {
		idHashMap.put(id, hash);
	}
	
	public Date getPrintDate() {
		return printDate;
	}
	
	public Map<Integer, String> getIdHashMap() {
		return idHashMap;
	}

}
