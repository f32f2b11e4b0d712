/*
 * Builds the path of a certificate or private-key file from a folder, a base name and the PKI and
 * save types of a DiskStorage profile, then reads or overwrites that file, or deletes the files in
 * the folder. readFile and updateFile both go through getFilePath, so a null path there ends in a
 * logged null or false result. The profile, folder and base name are set once in the constructor
 * and read by every instance method.
 */
package com.soltato.magicxsign;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
  * @class CertFileManager
  * -. 파일에 활용되는 기능 처리 
  * -. 읽기, 쓰기, 삭제
  */
public final class CertFileManager
{
	public DiskStorage profile = null;
	/**
	 * Certificate folder; "/" and a file name are appended to it, and a null value makes
	 * getFilePath return null.
	 */
	public String        directory    = null;	
	/**
	 * File name, or for PKI type 2 the prefix of file names, used both to build paths and to
	 * filter deletions.
	 */
	public String        baseName     = null;

	public CertFileManager(DiskStorage dstorage, int nFlag, String strPath, String strCrtName)
	{
		profile           = dstorage;		
		directory         = strPath;
		baseName = strCrtName;
	}
	


	/**
	 * 버퍼를 인자로 받는 메소드  
	 * 주어진 버퍼크기만큼 읽기 
	 * 
	 * @param fis
	 * @param buffer
	 * @param offset 사용되지 않음 (항상 버퍼 처음부터 읽음)
	 * @return 읽은 바이트 수
	 * @throws Exception
	 */
	public static int readFully(FileInputStream fis, byte[] buffer, int offset) throws Exception
	{   
		int totlen = 0;
		int bufferSize = buffer.length;

		int len;
		// A single read may return fewer bytes, so reading continues into the unfilled tail: for a
		// 10-byte buffer, reads of 6 then 4 bytes end the loop with totlen 10.
		while(totlen < bufferSize)
		{
			len = fis.read(buffer, totlen + 0, bufferSize-totlen);
			// Reaching the end of the stream before the buffer is full is an error, so callers
			// must size the buffer to exactly the bytes remaining.
			if (len ==-1) 
				throw new Exception("Recv Error");	

			totlen += len;	
		}

		return totlen;
	}



	

	
	
	/**
     * 파일 Full Path을 취득하는 메소드
     * @param int nTokenIdx
     * @param int fileType
     * @return
     * @throws Exception
     */
    private String getFilePath(int nTokenIdx, int fileType) throws Exception
    {
		MagicXSign_Exception.log("MagicXSign_DISK/CERT_PROC", "getFilePath", 1, 101);
		String fullPath = null;

        if (directory != null)
        {
        	String strBuf = "";

			strBuf = directory + "/";

			if (strBuf == null)
		        throw new MagicXSign_Exception("Full Path String Allocation is Failed", 1002);

			// PKI types 1, 4 and 8 share one naming rule, type 2 has its own, and any other type
			// yields a null path.
			switch (DiskStorage.getPkiType(profile))
			{
				case 1:
				case 4:
				case 8:
				{
					// With save type 3 the name is fixed by token (1 for signing, else encryption)
					// and file type (4 for a certificate, else a key); baseName is kept only when
					// it equals that name ignoring case, so "SIGNCERT.DER" stays while "x" becomes
					// "signCert.der".
					if(DiskStorage.getSaveType(profile) == 3 )
					{
						String strCrtName = "";
						
						//Sign Key/Cert
						if(nTokenIdx == 1)
						{
							//Cert
							strCrtName = baseName.toLowerCase() ;
	
							if(fileType == 4)
							{
								if(strCrtName.equals("signCert.der".toLowerCase()) == true)	
									fullPath = strBuf + baseName;
								else
									fullPath = strBuf + "signCert.der";
							}
							//Key
							else
							{
								if(strCrtName.equals("signPri.key".toLowerCase()) == true)
									fullPath = strBuf + baseName;
								else
									fullPath = strBuf + "signPri.key";
	
							}
						}
						//Encrypt Key/Cert
						else
						{
							//Cert
							strCrtName = baseName.toLowerCase() ;
	
							if(fileType == 4)
							{
								if(strCrtName.equals("kmCert.der".toLowerCase()) == true)
									fullPath = strBuf + baseName;
								else
									fullPath = strBuf + "kmCert.der";
							}
							//Key
							else
							{
								if(strCrtName.equals("kmPri.key".toLowerCase()) == true)
									fullPath = strBuf + baseName;
								else
									fullPath = strBuf + "kmPri.key";
	
							}

						}
					}
					else
					{
						// For other save types, directory/baseName is returned whatever the token
						// and file type.
						fullPath = strBuf + baseName;
					}
				}
					break;
                case 2:
                {
                    // GPKI인 경우
                    if(nTokenIdx == 1)	// Sign
                    {
                        // Example: baseName "user", token 1 and file type 4 give "/user_sig.cer"
                        // after the folder; any other token with a key gives "/user_env.key".
                        if(fileType == 4)
								fullPath = strBuf + baseName + "_sig.cer";
                        else
								fullPath = strBuf + baseName + "_sig.key";
                    }
                    else
                    {
                        if(fileType == 4)
								fullPath = strBuf + baseName + "_env.cer";
                        else
								fullPath = strBuf + baseName + "_env.key";

                    }
                }
					break;
				default:
                    MagicXSign_Exception.logError("MagicXSign_DISK/CERT_PROC", 1013,
                            "Not Supported PKI TYPE[" + DiskStorage.getPkiType(profile) + "]",
                            2, 301);
                    MagicXSign_Exception.log("MagicXSign_DISK/CERT_PROC", "getFilePath", 3, 101);
                    return fullPath;
			}
        }
        else
        {
            MagicXSign_Exception.log("MagicXSign_DISK/CERT_PROC", "Certificate Path is invalid",
                                   2, 201);
        }

        MagicXSign_Exception.log("MagicXSign_DISK/CERT_PROC", "getFilePath", 3, 101);
        return fullPath;
    }
	
	
	
	/**
	 * 인증서 폴더 내부의 파일을 삭제하는 메소드
	 * @return
	 * @throws Exception
	 */
	public final boolean deleteCertFiles() throws Exception
	{
		MagicXSign_Exception.log("MagicXSign_DISK/CERT_PROC", "Delete", 1, 101);
		File certPathFile = new File(directory);

		boolean isDel = false;
		// When the folder does not exist, nothing is deleted and false is returned.
		if(certPathFile.exists() == true)
		{	
			String[] fileList = certPathFile.list();

            for (int i = 0; i < fileList.length; i++)
			{
				//파일 삭제 수행
				File certFilePath = new File(directory + "/" + fileList[i]);

				// Entries that are not writable are skipped and do not count as a failure.
				if (certFilePath.canWrite() == true)
				{
					MagicXSign_Exception.log("MagicXSign_DISK/CERT_PROC", "Find File is Success",
                                           2, 101);
                    MagicXSign_Exception.log("MagicXSign_DISK/CERT_PROC", "FindPath : " + certFilePath.getName(),
                                           2, 101);

                    if (DiskStorage.getPkiType(profile) == 2)
					{
                        MagicXSign_Exception.log("MagicXSign_DISK/CERT_PROC", "Delete GPKI Cert and key contains " + baseName,
                                               2, 101);

                        // 해당 인증서 이름을 포함하지 않을 경우 삭제하지 않음
                        if (certFilePath.getName().contains(baseName) == false) continue;
					}

                    DiskStorage.prepareDelete(profile, certFilePath);
					isDel = certFilePath.delete();//파일 삭제

					// The first failed deletion returns false at once, leaving the remaining files
					// and the folder in place.
					if (isDel == false)
					{
						MagicXSign_Exception.logError("MagicXSign_DISK/CERT_PROC", 13000,
								"Delete File[" + fileList[i] + "] is Failed",
								2, 301);
						MagicXSign_Exception.log("MagicXSign_DISK/CERT_PROC", "Delete", 3, 101);
						return isDel;
					}
				}
			}

			// For other PKI types the folder is removed after its files, so the result reflects
			// that deletion; for type 2 it is the result of the last file deletion, or false when
			// none was deleted.
			if (DiskStorage.getPkiType(profile) != 2)
			{
                // Gpki 의 경우 폴더 삭제 하지 않음.
                DiskStorage.prepareDelete(profile, certPathFile);
				isDel = certPathFile.delete(); // 폴더 삭제
			}
		}

		MagicXSign_Exception.log("MagicXSign_DISK/CERT_PROC", "Is Deleted File=>" + isDel,
							   2, 101);
		MagicXSign_Exception.log("MagicXSign_DISK/CERT_PROC", "Delete", 3, 101);
		return isDel;
	}
	

	

	

    /**
     * Overwrites the file at the path from getFilePath with fileBin and returns true;
     * File.canWrite is false for a missing file, so nothing is created and false is returned, as
     * it also is after a null path or a logged write error.
     */
    public final boolean updateFile(int nTokenIdx, int fileType, byte[] fileBin) throws Exception
    {
        MagicXSign_Exception.log("MagicXSign_DISK/CERT_PROC", "Update", 1, 101);
		String fullPath = getFilePath(nTokenIdx, fileType);
		
		try {
			if(fullPath == null)
				throw new MagicXSign_Exception("Full Path String Allocation is Failed", 1002);
			
			MagicXSign_Exception.log("MagicXSign_DISK/CERT_PROC", "FullPath=" + fullPath,
					2, 101);           
			
			File fp = new File(fullPath);
			

			if(fp.canWrite() == true)
			{					
				// Opening the stream truncates the file; the finally block closes it even if the
				// write fails.
				FileOutputStream fos = new FileOutputStream(fp);				
				try {
					fos.write(fileBin, 0, fileBin.length);
				
					fos.flush();
				} finally {
					fos.close();
				}

				return true;
			}
		} catch(Exception e) {
			MagicXSign_Exception.logException("MagicXSign_DISK/CERT_PROC", e, 2503);
		}
        
		MagicXSign_Exception.log("MagicXSign_DISK/CERT_PROC", "Update", 3, 101);
        return false;
    }
	

	/**
	 * 인자에 따라 알맞은 파라메터(디렉토리 및 파일명)를 조합하여 파일내용을 리턴
	 * @param nTokenIdx
	 * @param fileType
	 * @return
	 * @throws Exception
	 */
	public final byte[] readFile(int nTokenIdx, int fileType) throws Exception 
	{
		int fileLen = 0;
		File certPathFile = null;
		byte[] fileBin = null;
		
        MagicXSign_Exception.log("MagicXSign_DISK/CERT_PROC", "getFileBin", 1, 101);
		// Returns the whole file content, or null when the path is null, the file is missing or
		// unreadable, or reading fails; these failures are logged rather than thrown.
		String fullPath = getFilePath(nTokenIdx, fileType); //path , name

		if(fullPath != null)
        {
			MagicXSign_Exception.log("MagicXSign_DISK/CERT_PROC", "FullPath=" + fullPath,
                                   2, 101);

			certPathFile = new File(fullPath);		
			
			if (certPathFile.isFile() == true && certPathFile.canRead() == true)
			{
				FileInputStream fis = null;
				try
				{
					fis = new FileInputStream(certPathFile);
					// The buffer is sized to the file length cast to int, so readFully must fill
					// it exactly; if the file shrinks meanwhile, readFully throws and null is
					// returned.
					fileLen = (int)certPathFile.length();
					fileBin = new byte[fileLen];
					readFully(fis, fileBin, 0);
				}
				catch(Exception e)
				{
					fileBin = null;
					MagicXSign_Exception.logError("MagicXSign_DISK/CERT_PROC", 2500,
							               "Read File is Failed : " + e.getMessage(),
							               2, 301);	
				}
				finally
				{

					if(fis != null)
						fis.close();	
				}	
			}
			else
			{
				MagicXSign_Exception.logError("MagicXSign_DISK/CERT_PROC", 2500,
						"Cannot Read a File. File may be not exist or cannot be access",
						2, 301);
			}
		}
		else
		{
            MagicXSign_Exception.logError("MagicXSign_DISK/CERT_PROC", 1505,
                    "Full Path is Invalid",
                    2, 301);            
		}

        MagicXSign_Exception.log("MagicXSign_DISK/CERT_PROC", "getFileBin", 3, 101);
		return fileBin;
	}


}
