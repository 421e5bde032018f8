import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

/**
 * RecordManager.java
 * A utility class for reading / writing operations on local record stores.
 */
public class RecordManager
{
    /**
     * Saves a byte array to the named record store.
     * @param source - the bytes to save.
     * @param dest - the record name.
     */
    public static void save(byte[] source, String dest)
    {
    	RecordStore rs = null;
    	
    	try
    	{
    		// open (or create) the record store.
    		rs = RecordStore.openRecordStore(dest, true);
    		// A new store has no record 1, so this throws InvalidRecordIDException and the handler
    		// below adds the record instead of overwriting it.
    		rs.setRecord(1, source, 0, source.length);
            rs.closeRecordStore();
    	}
    	catch(InvalidRecordIDException e)
    	{
    		// We have an open record store, but no first record, lets add one.
    		try
    		{
    			// close the handle opened above, then open (or create) the record store again.
    			rs.closeRecordStore();
    			rs = RecordStore.openRecordStore(dest, true);
    			// On a store that has never held a record this becomes record 1, the ID that load
    			// and later saves use.
    			rs.addRecord(source, 0, source.length);
            	rs.closeRecordStore();
    		}
    		catch(Exception e2)
    		{
    			System.out.println(e2.toString());
    			// rs is still null if openRecordStore threw; the empty catch also absorbs the
    			// resulting NullPointerException.
    			try { rs.closeRecordStore(); } catch(Exception e3){ }
    		}
    	}
		catch(Exception e){ System.out.println(e.toString()); try { rs.closeRecordStore(); } catch(Exception e2){ } }
    }
    
    /** 
     * Saves an integer value to the named record store.
     * @param value - the int to save.
     * @param dest - the record name.
     */
    public static void save(int value, String dest)
    {
		java.io.ByteArrayOutputStream bas = new java.io.ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		// writeInt emits 4 big-endian bytes, e.g. 258 becomes 00 00 01 02, which byteArrayToInt
		// reads back.
		try{ dos.writeInt(value); } catch(Exception e){ System.out.println(e.toString()); }
		save(bas.toByteArray(), dest);
    }
    
    /** 
     * Saves a long value to the named record store.
     * @param value - the long to save.
     * @param dest - the record name.
     */
    public static void save(long value, String dest)
    {
    	java.io.ByteArrayOutputStream bas = new java.io.ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try{ dos.writeLong(value); } catch(Exception e){ System.out.println(e.toString()); }
		save(bas.toByteArray(), dest);
    }
    
    /**
     * Saves a string value to the named record store.
     * @param value - the String to save.
     * @param dest - the record name.
     */
    public static void save(String value, String dest)
    {
    	java.io.ByteArrayOutputStream bas = new java.io.ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		// writeUTF prefixes a 2-byte length; if it throws, the error is printed and whatever was
		// buffered is still saved.
		try{ dos.writeUTF(value); } catch(Exception e){ System.out.println(e.toString()); }
    	save(bas.toByteArray(), dest);
    }
    
    /**
     * Loads the named record store.
     * @param src - the record name.
     * @return the bytes loaded from the record or null if the record doesn't exist or is empty.
     */
    public static byte[] load(String src)
    {
    	byte[] data = null;
    	RecordStore rs = null;
    	
    	try
    	{
    		// open (or create) the record store.
    		rs = RecordStore.openRecordStore(src, true);
			// openRecordStore(..., true) creates a missing store, so loading an unknown name
			// returns null and leaves an empty store behind, after which exists() reports true.
			if(rs.getNumRecords() > 0)
				data = rs.getRecord(1);
            rs.closeRecordStore();
        }
		catch(Exception e){ System.out.println(e.toString()); try { rs.closeRecordStore(); } catch(Exception e2){ } }
		
		return data;
    }
    
    /**
     * Deletes names record store.
     * @param name - the record name.
     */
    public static void delete(String name)
    {
    	// Deletion fails while the store is open or if it does not exist; the exception is only
    	// printed.
    	try{ RecordStore.deleteRecordStore(name); } catch(Exception e){ System.out.println(e.toString()); }
    }
    
    /**
     * Method that checks wether or not a particular record store exists.
     * @param src - the name record name.
     * @return boolean - true if exists, false if not.
     */
    public static boolean exists(String src)
    {
    	String rms[] = null;
    	// listRecordStores returns null, not an empty array, when this suite has no stores.
    	if((rms = RecordStore.listRecordStores()) == null)
    		return false;
    		
    	for(int i=0; i<rms.length; i++)
    		if(rms[i].equals(src))
    			return true;
    	
    	return false;
    }
    
    /**
     * Coverts a byte array to an int.
     * @param bytes - the byte array to convert.
     * @return - the byte array as an int.
     */
    public static int byteArrayToInt(byte[] bytes)
    {
    	if(bytes == null)
    		return 0;
    		
    	// Short input returns 0, which cannot be told apart from a stored 0.
    	if(bytes.length < 4)
    		return 0;
    	
    	int result = 0;
    	
        DataInputStream dis = new DataInputStream(new java.io.ByteArrayInputStream(bytes));
        // Only the first 4 bytes are read; any extra bytes are ignored.
        try{ result = dis.readInt(); } catch(Exception e){ System.out.println(e.toString()); }
        
        return result;
    }
    
    /**
     * Coverts a byte array to a long.
     * @param bytes - the byte array to convert.
     * @return - the byte array as a long.
     */
    public static long byteArrayToLong(byte[] bytes)
    {
    	if(bytes == null)
    		return 0;
    		
    	if(bytes.length < 8)
    		return 0;
    	
    	long result = 0;
    	
    	DataInputStream dis = new DataInputStream(new java.io.ByteArrayInputStream(bytes));
		try{ result = dis.readLong(); } catch(Exception e){ System.out.println(e.toString()); }
		
		return result;
    }
    
    /**
     * Coverts a byte array to a string.
     * @param bytes - the byte array to convert.
     * @return - the byte array as a string.
     */
    public static String byteArrayToString(byte[] bytes)
    {
    	if(bytes == null)
    		return "";
    		
    	String result = "";
    	
    	DataInputStream dis = new DataInputStream(new java.io.ByteArrayInputStream(bytes));
		// Expects the 2-byte length prefix written by save(String, String); empty or malformed
		// data leaves the result as "".
		try{ result = dis.readUTF(); } catch(Exception e){ System.out.println(e.toString()); }
    	
    	return result;
    }
}
