/*
 * Parses recorded signal data that starts with a four-byte marker and a 16-byte header. It reads
 * the signal type, frequency and payload length, then expands the payload into durations with
 * DurationCodec. LimitData separately raises small byte values in place.
 */
package com.dalronex.sdk.tools;

import net.alvotec.DurationCodec;

public class RecordData {

	
	public int[] standardData;	// 标准IR数据
	public byte[] data;		// IR数据

	public int signaltype;  
	public int freq;
	
   	public RecordData()
   	{
   		standardData = null;
		data = null;
		// This default stays until a parse passes the marker and size checks.
		signaltype = 1;
	}
	/*
	 * 从输入BYTE[]中解析IR数据
	 */
	public boolean DecodeIRData(byte[] recorddata_temp)
	{
		if(recorddata_temp == null || recorddata_temp.length < 4)
		{
			return false;
		}
		//标志位正确
		if(recorddata_temp[0] == 0x4b  //K
				&& recorddata_temp[1] == 0x49 //I
			&& recorddata_temp[2] == 0x57 //W
			&& recorddata_temp[3] == 0x49)//I
		{
			// The header takes bytes 0 to 15, so at least one payload byte must follow it.
			if(recorddata_temp.length <= 16)
			{
				return false;
			}
			else
			{
				// Fields are little-endian: bytes 4-5 give the type, 6-9 the frequency and 14-15
				// the payload length, while 10-13 are not read. For example 0x10,0x27,0,0 at 6-9
				// gives 10000.
				signaltype = (recorddata_temp[4]&0xff) 
							+ ((recorddata_temp[5]&0xff)<<8) ;
				//信号长度=除去标志位,信号类型,长度,校验,保留位之后的长度
				freq = (recorddata_temp[6]&0xff)
							+ ((recorddata_temp[7]&0xff)<<8) 
							+ ((recorddata_temp[8]&0xff)<<16) 
							+ ((recorddata_temp[9]&0xff)<<24) ;
				int signalLength = (recorddata_temp[14]&0xff)
							+ ((recorddata_temp[15]&0xff)<<8) ;
				// The length must equal exactly the bytes after the header. signaltype and freq
				// have already been changed even when this check fails.
				if (signalLength != (recorddata_temp.length - 16)) {
					return false;
				}
				// Only the payload goes into data here, whereas DecodeRFData keeps the header too.
				data = new byte[signalLength];
				for(int i=0;i<signalLength;i++)
				{
					data[i] = recorddata_temp[i+16]; 
				}
				standardData = DurationCodec.decodeDurations(data);
				return true;
			}	
		}
		else//标志位校验错误
			return false;
	}

	
	/*
	 * 从输入BYTE[]中解析RF数据
	 */
	public boolean DecodeRFData(byte[] recorddata_temp)
	{
		if(recorddata_temp == null || recorddata_temp.length < 4)
		{
			return false;
		}
		//标志位正确
		if(recorddata_temp[0] == 0x4b 
			&& recorddata_temp[1] == 0x49 
			&& recorddata_temp[2] == 0x57 
			&& recorddata_temp[3] == 0x49)//KIWI
		{
			if(recorddata_temp.length <= 16)
			{
				return false;
			}
			else
			{
				signaltype = (recorddata_temp[4]&0xff) 
							+ ((recorddata_temp[5]&0xff)<<8) ;
				//信号长度=除去标志位,信号类型,长度,校验,保留位之后的长度
				freq = (recorddata_temp[6]&0xff)
							+ ((recorddata_temp[7]&0xff)<<8) 
							+ ((recorddata_temp[8]&0xff)<<16) 
							+ ((recorddata_temp[9]&0xff)<<24) ;
				int signalLength = (recorddata_temp[14]&0xff)
							+ ((recorddata_temp[15]&0xff)<<8) ;
				if (signalLength != (recorddata_temp.length - 16)) {
					return false;
				}
				// data keeps the whole input, header included; only the payload after it is
				// decoded.
				data = recorddata_temp.clone();
				byte[] byteDecodeTemp = new byte[signalLength];
				int k = 0;
				for (int i = 16; i < (signalLength+16);i++) {
					byteDecodeTemp[k++] = data[i];
				}
				standardData = DurationCodec.decodeDurations(byteDecodeTemp);
				return true;
			}	
		}
		else//标志位校验错误
			return false;
	}

	public void LimitData(byte[] data)
	{
		// Each byte below 12 is raised to 12, and the amount added is taken off the next byte so
		// their sum stays the same: [5, 40] becomes [12, 33]. A 0xFF byte skips itself and the two
		// bytes after it.
		byte minval = 12;
		for(int i=0;i<data.length;i++)
		{
			if((data[i]&0xff) == 0xff)
			{
				i+=2;	
			}
			else if ((data[i]&0xff) < minval)
			{
				//前补齐
				if(i == data.length -1  || (data[i+1]&0xff)==0xff)
				{
					
				}
				else
				{	
					data[i+1] = (byte)(data[i+1]-(minval-data[i]));
				}	
				data[i] = minval;			
			}
		}	
	}		
}
