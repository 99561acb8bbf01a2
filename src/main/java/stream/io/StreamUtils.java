/*
 * Reads a whole InputStream as UTF-8 text into a StringBuilder, 32K chars at a time, until read
 * returns -1.
 */
package stream.io;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils
{
	public static StringBuilder readStream(final InputStream stream) throws IOException
	{
		final StringBuilder output = new StringBuilder();
		
		// The stream is never closed here, so the caller still owns it.
		final InputStreamReader streamReader = new InputStreamReader(new BufferedInputStream(stream), "UTF-8");
	    	    
	    final int buffSize = 32 * 1024;
	    
		char[] buff = new char[buffSize];
		
		for(;;)
		{
			final int read = streamReader.read(buff, 0, buff.length);
			
			if(read < 0)
			{
				break;
			}
			
			output.append(buff, 0, read);
		}
		
		return output;
	}
}
