/*
 * Keeps the list of TableData tables and reads and writes them as an ASCII file through the HEC
 * serializer, along with a table.index text file and a DSS file that holds the data. The base
 * directory and DSS file name are transient overrides: readFile, writeFile and writeTableIndexFile
 * clear them when done, so getBaseDirectory and getDssTableDataFilePath fall back to the directory
 * and file name of the manager's identifier. saveData and readData wrap a file in an Identifier
 * and hand it to writeFile and readFile.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.client.ClientApp;
import hec.io.AsciiSerializable;
import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;
import hec.io.HecFile;
import hec.io.Identifier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

public class TableDataManager extends AbstractManager implements AsciiSerializable {

	public static final String TABLE_DATA_FILENAME = "mfp/tableData";
	public static final String INDEX_FILENAME = "table.index";
	/**
	 * Tables in insertion order; getTableDataList() with no type hands out this same list.
	 */
	List<TableData> _tableDataList = new ArrayList<TableData>();
	private transient String _baseDirectory;
	private transient String _tableDataDssFileName;



	public void init() {

	}

	/**
	 * Case-insensitive name match returning the first hit; a null name or no match gives null.
	 */
	public TableData getTableData(String name) {
		if (name == null) {
			return null;
		}
		for (int i=0; i<_tableDataList.size(); i++) {
			TableData pd = _tableDataList.get(i);
			if (name.equalsIgnoreCase(pd.getName())) {
				return pd;
			}
		}
		return null;
	}
	
	/**
	 * construct empty tabledata
	 * @param name the table name
	 * @param description optional description
	 * @param type table type
	 * @return the new table data, added to the list
	 */
	public TableData newTableData(String name, String description, String type) {
		
		// No check for an existing name; with duplicates, getTableData returns the one added
		// first.
		TableData pv = new TableData();
		pv.setName(name);
		pv.setDescription(description);
		pv.setType(type);

		_tableDataList.add(pv);
		setModified(true);
		return pv;
	}
	
	public boolean deleteTableData(TableData pv) {
		if (pv == null) {
			return false;
		}
		// Removes the first element equal to pv and reports whether one was found.
		boolean removed = this._tableDataList.remove(pv);
		if (removed) {
			setModified(true);
		}
		return removed;
	}

	public List<TableData> getTableDataList() {
		return _tableDataList;
	}


	/**
	 * returns a list of TableData matching the specified type.
	 * If type is null or empty,
	 * all TableData is returned.
	 * @param type
	 * @return the matching table data
	 */
	public List<TableData> getTableDataList(String type) {
		// A null or empty type returns the live list itself, while any other type returns a new
		// list of case-insensitive matches; a table with a null type never matches.
		if (type == null || type.length() == 0) {
			return getTableDataList();
		}

		List<TableData> matchingData = new ArrayList<TableData>();

		for (int i=0; i<_tableDataList.size(); i++) {
			TableData pd = _tableDataList.get(i);
			if (type.equalsIgnoreCase(pd.getType())) {
				matchingData.add(pd);
			}
		}
		return matchingData;
	}


	public boolean readFile(Identifier id) {
		boolean success = false;
		if (id == null) {
			System.out.println(getName()+".readFile: null identifier");
			return success;
		}

		HecFile file = id.getFile();
		if (file == null) {
			System.out.println(getName()+".readFile: null HecFile");
			return success;
		}

		System.out.println("opening " + file.getPath());

		BufferedReader input =  null;
		try {
			input = file.getBufferedReader();
			HecAsciiDeserializer deser = new HecAsciiDeserializer(input);
			System.out.println("readFile:dssfilemanager=" + ClientApp.Workspace().getDssFileManager());
			// The deserializer gets the workspace DSS file manager and the base directory before
			// it reads into this object.
			deser.setDssFileManager(ClientApp.Workspace().getDssFileManager());
			deser.setWorkspacePath(getBaseDirectory());
			success = deser.deserializeObject(this);
			// Clears the overrides so later path lookups come from the identifier again; an
			// IOException skips this step.
			_baseDirectory = null;
			_tableDataDssFileName = null;
			input.close();
			
		}
		catch (IOException e) {
			System.out.println("Failed to open file " + id.getPath());
		}
		finally {
			try {if (input != null) input.close();} catch(IOException e) {}
			// The modified flag is cleared only after a successful read; the reader is closed here
			// whether or not an exception occurred.
			if (success) {
				setModified(false);
			}
		}
		return success;
	}



	public boolean writeFile(Identifier id) {
		if (id == null) {
			System.out.println(getName()+".writeFile: null Identifier");
			return false;
		}

		HecFile file = id.getFile();
		if (file == null) {
			System.out.println(getName()+".writeFile: null HecFile");
			return false;
		}

		// A read-only manager refuses to write and returns false before any file is opened.
		if (isReadOnly() ) {
			System.out.println("File " + file.getPath() + " is marked readonly");
			return false;
		}

		System.out.println("writing " + file.getPath());

		try (BufferedWriter out = file.getBufferedWriter()) {
			if (out == null) {
				return false;
			}
			// A header line and a blank line come before the serialized fields.
			out.write("TableDataManager Name=" + getName());
			out.newLine();
			out.newLine();
			HecAsciiSerializer ser = new HecAsciiSerializer(out);
			ser.setWorkspacePath(getBaseDirectory());
			ser.setDssFileManager( ClientApp.Workspace().getDssFileManager());
			ser.serializeObject(this);
			out.close();
			
			// write out the index
			if (!writeTableIndexFile()) {
				return false;
			}
			
			// Overrides are cleared and the modified flag is reset only after both the main file
			// and the index file were written without an IOException.
			_baseDirectory = null;
			_tableDataDssFileName = null;
			setModified(false);
			
		}
		catch (IOException e) {
			System.out.println("Failed to open file " + id.getPath());
			return false;
		}
		finally {
			System.out.println(true);
		}
		return true;
	}

	
	public boolean writeTableIndexFile() {
		// get name for index file
		Identifier id = getIdentifier();
		if (id == null) {
			System.out.println(getName()+".writeTableIndexFile: null Identifier");
			return false;
		}

		FileManager fm = FileManagerImpl.getFileManager();
		String path = id.getPath();
		path = RMAIO.getDirectoryFromPath(path);
		// The index path is the identifier's directory plus table.index, so an identifier at
		// /proj/mfp/tableData.x gives /proj/mfp/table.index.
		path = path + "/" + INDEX_FILENAME;
		Identifier indexId = new Identifier(path);
		// Opens an existing index file, or creates one when opening gives null.
		id = fm.openFile(indexId, false);
		if (id == null) {
			id = fm.createFile(indexId);
		}

		HecFile file = id.getFile();
		if (file == null) {
			System.out.println(getName()+".writeTableIndexFile: null HecFile");
			return false;
		}

		System.out.println("writing " + file.getPath());

		try (BufferedWriter out = file.getBufferedWriter()) {
			if (out == null) {
				return false;
			}
			
			// While the tables are written the base directory is the index file's directory, so
			// each table's DSS File line points into that folder.
			_baseDirectory = RMAIO.getDirectoryFromPath(id.getPath());
			for(int i=0; i<_tableDataList.size(); i++)
			{
				TableData pd = _tableDataList.get(i);
				pd.writeTableData(out, this);
			}
			out.close();
			_baseDirectory = null;
			_tableDataDssFileName = null;
		}
		catch (IOException e) {
			System.out.println("Failed to open file " + id.getPath());
			return false;
		}
		
		return true;
	}

	public void setBaseDirectory(String directory)
	{
		System.out.println("setBaseDirectory:set to " + directory);
		_baseDirectory = directory;
	}

	public String getDssTableDataFilePath()
	{
		// Without a DSS file name override, the DSS file takes the identifier's file name with its
		// extension replaced: an identifier ending in tableData.tbl gives the base directory plus
		// /tableData.dss.
		String fileName = RMAIO.getFileFromPath(getIdentifier().getPath());
		String path;
		if(_tableDataDssFileName == null)
		{
			path = getBaseDirectory() + "/" + RMAIO.removeFileExtension(fileName)+".dss";
		}
		else
		{
			path = getBaseDirectory() + "/" + _tableDataDssFileName;
		}
		System.out.println("getDssTableDataFilePath:path=" + path);
		return path;
	}

	public String getBaseDirectory()
	{
		// A set override wins; otherwise the directory of the identifier's path is used.
		if(_baseDirectory != null)
			return _baseDirectory;
		return RMAIO.getDirectoryFromPath(getIdentifier().getPath());
	}
	public void setupForSerialization()
	{
		// Gives every table a DSS identifier that names this manager's DSS file and the table's
		// own pathname.
		int imax = _tableDataList.size();
		for(int i=0; i<imax; i++)
		{
			TableData pd = _tableDataList.get(i);
			pd.setupForSerialization(this);
		}
	}

	public Object getFieldObject(Field fld)
	{
		try {
			Object obj = fld.get(this);
			return obj;
		}
		catch (IllegalAccessException e) {
			// Fields this class cannot reach through reflection are handed to the superclass.
			return super.getFieldObject(fld);
		}
	}

	public boolean setFieldObject(Field fld, Object fobj)
	{
		try {
			fld.set(this,fobj);
			return true;
		}
		catch (IllegalAccessException e) {
			// Fields this class cannot set, or values of the wrong type, are handed to the
			// superclass.
			return super.setFieldObject(fld,fobj);
		}
		catch (IllegalArgumentException e) {
			return super.setFieldObject(fld,fobj);
		}
	}
	public boolean saveData(RmaFile file) {
		// Wraps the file in an Identifier so the save goes through writeFile and also produces the
		// index file.
		Identifier id = new Identifier(file.getPath(), file);
		return writeFile(id);
	}

	public boolean readData() {
		// Reads from the manager's current file through readFile.
		RmaFile file = getFile();
		Identifier id = new Identifier(file.getPath(), file);
		return readFile(id);
	}

}
