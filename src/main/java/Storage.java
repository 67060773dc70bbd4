import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

public class Storage {

	public static final String storage="Scores";


   /**
    * Gets the current high score from the persistent storage
    */
 static int getHighScores(){

		int highscore =0;

		RecordStore rs = null;
		try{

			// Open up the record store
			rs = RecordStore.openRecordStore(storage,false );
			// When the store holds no record the method returns 0 without reading, and the finally
			// block still closes the store.
			if( rs == null || rs.getNumRecords() <= 0 )return highscore;
			// Record ids start at 1, so the single high score lives in record 1.
			highscore=parseInt(rs.getRecord(1));
		}
		catch( Exception e){}
		finally{
			try{
				// Close up the record store
				// before we leave the method
				rs.closeRecordStore();
			}
			catch(Exception ignore){}
		}
	 return highscore;
}

/**
    * Stores the score in the persistent storage if it beats the current high score
    */
 static void setHighScores(int score){

		RecordStore rs = null;
		try{

			// Open up the record store
			rs = RecordStore.openRecordStore(storage,true );
			byte[] scoreInBytes= intToFourBytes(score);

			int numRecords=rs.getNumRecords();

			// The write happens only when the score beats the stored one, so this can be called
			// with any score, even one that is already lower.
			if(score>getHighScores())
				if( numRecords > 0 )
					rs.setRecord(1,scoreInBytes,0,4 );
				else
					rs.addRecord(scoreInBytes,0,4);
		}
		catch( Exception e){}
		finally{
			try{
				// Close up the record store
				// before we leave the method
				rs.closeRecordStore();
			}
			catch(Exception ignore){}
		}
}


public static int parseInt(byte[] inBytes)
throws IOException {
     //convert to a ByteArrayInputStream first
     DataInputStream dis = new DataInputStream(
          new ByteArrayInputStream(inBytes));
     int i = 0;
     // Reads the big-endian four-byte form written by intToFourBytes; fewer than four bytes
     // throws, which the callers treat as no score.
     i = dis.readInt();
     dis.close();
     return i;
}
public static byte[] intToFourBytes(int i)
	 throws IOException {
	 ByteArrayOutputStream baos =
			 new ByteArrayOutputStream(4);
		DataOutputStream daos =
			 new DataOutputStream(baos);
	 // An int always becomes exactly four bytes, matching the length passed to setRecord and
	 // addRecord.
	 daos.writeInt(i);
	 baos.close();
	 daos.close();

	 return baos.toByteArray();
	 }
}
