/*
 * Performs blocking HTTP calls: GET, form POST and a hand-built multipart upload over
 * HttpURLConnection, plus a multipart upload over Apache HttpClient that reports progress. Each
 * response body is turned into an object of the caller's class with Gson. The request methods all
 * follow the same path: send the request, read the whole body through convertStreamToString or
 * EntityUtils, then parse it. When the status, body, parse or connection fails, they fall back to
 * a BaseBean holding a code and a message, returned as T. postFile and its progress listener share
 * the static postFileTotalLength.
 */
package com.android.mycommons.httpengine.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.android.mycommons.httpengine.entity.BaseBean;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class RequestMethod {
  private static final String TAG = "httpclient";
  /**
   * Set by postFile to the multipart entity's byte length before sending, and read by its progress
   * listener as the percentage denominator; one static value shared by all calls.
   */
  public static long postFileTotalLength = 0; // 本次请求文件的总长度

  /**
   * Get 请求
   */
  public static <T> T GetMethod(String httpUrl,Class<T> entity) {
	  // Returns a T parsed from a 200 response; otherwise it returns a fresh BaseBean carrying the
	  // HTTP status (or -1 when no status was obtained) and a message, cast unchecked to T.
	  InputStream is=null;
    Gson gson = new Gson();
    
	   HttpURLConnection httpconn=null;  
       T obj=null;
    try
    {
    	 URL url;
		try {
			Log.e(TAG, "++++++++request Url:" + httpUrl);
		    url = new URL(httpUrl);
		
	        httpconn=(HttpURLConnection)url.openConnection(); 
	        httpconn.setDoInput(true);                  
	        // Connect and read each time out after 5 s; a timeout is an IOException and ends in
	        // the -1 bean below.
	        httpconn.setConnectTimeout(5000);
	        httpconn.setReadTimeout(5000);
	        httpconn.setRequestProperty("Accept-Charset", "utf-8");
	        httpconn.setRequestProperty("Connection","close");//关闭请求信息
            httpconn.connect();
            Log.d("lzc","=========1=====================");
            // getResponseCode blocks until the status line arrives; only 200 counts as success, so
            // 201 or 204 fall to the service-error branch.
            int httpcode=httpconn.getResponseCode();
            Log.d("lzc","============2==========================="+httpcode);
	        if(httpcode==HttpURLConnection.HTTP_OK)   
	        {   
	            is=httpconn.getInputStream();
	            // convertStreamToString gives null on a read failure and "" for an empty body;
	            // both take the empty-data branch.
	            String resultStr=convertStreamToString(is);
	            Log.e(TAG, "--------fetch data:" + resultStr);
	            if(!TextUtils.isEmpty(resultStr))
	            {
                  try {
					obj=gson.fromJson(resultStr, entity);
				} catch (Exception e) {
					 Log.d("lzc","===========55===========================");
					final BaseBean bean=new BaseBean(httpcode,"json 格式有误");
					// Serializing the BaseBean and parsing it back as BaseBean.class yields a new
					// BaseBean, so unless entity is BaseBean the caller gets an object of a
					// different class than entity.
					obj=(T) gson.fromJson(gson.toJson(bean), BaseBean.class);
					e.printStackTrace();
				}
	            }else{
	            	Log.d("lzc","===========44==========================");
					final BaseBean bean=new BaseBean(httpcode,"数据异常!(数据为空)");
					obj=(T) gson.fromJson(gson.toJson(bean), BaseBean.class);
	            }
	        }
	        else
	        {
	        	//服务异常
	            Log.d("lzc","============66=========================");
				final BaseBean bean=new BaseBean(httpcode,"服务异常!(code:"+httpcode+")");
		        obj=(T) gson.fromJson(gson.toJson(bean), BaseBean.class);
	        }
		}catch (IOException e1) {
			e1.printStackTrace();
			 Log.d("lzc","============77==========================");
            Log.d(TAG, "fetch data(error):" + e1.toString());
			final BaseBean bean=new BaseBean(-1,"网络异常!(error:"+e1.toString()+")");
	        obj=(T) gson.fromJson(gson.toJson(bean), BaseBean.class);
        }
    }  
    finally 
    {  
        // convertStreamToString closes the stream only when reading succeeds, so this close covers
        // the path where it threw.
        if(is!=null){
        	try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        if (httpconn!=null) {
        	try{
        		httpconn.disconnect();
        		}catch(Exception e){
        			e.printStackTrace();
        		}
		}
    } 
    return obj;
  }
 
  /**用httpUrlConnection自定义post
   */
  public static <T> T postMethod(String httpUrl,Class<T> entity,String params)
  {
	   // Sends params as the raw body, so the caller passes an already form-urlencoded string such
	   // as a=1&b=2; result rules match GetMethod, but with 10 s timeouts.
	   Gson gson = new Gson();
	  InputStream is=null;
	  HttpURLConnection httpconn=null;  
      T obj=null;
	  try {
		  URL url;
			    url = new URL(httpUrl);
		
	        httpconn=(HttpURLConnection)url.openConnection(); 
	        httpconn.setRequestMethod("POST");                
	        httpconn.setDoOutput(true);                       
	        httpconn.setDoInput(true);                        
	        httpconn.setUseCaches(false);                     
	        httpconn.setConnectTimeout(10*1000);     
	        httpconn.setReadTimeout(10*1000);
	        httpconn.setRequestProperty("Accept-Charset", "utf-8");
	        httpconn.setRequestProperty("Connection","close");
	        httpconn.setRequestProperty("Content-Type","application/x-www-form-urlencoded"); 
	        // Headers have to be set before connect; HttpURLConnection rejects setRequestProperty
	        // once connected.
	        httpconn.connect();
	        OutputStream outputStream =httpconn.getOutputStream();        
	        // params is encoded as UTF-8; a null params throws NullPointerException, which the
	        // IOException handler does not catch.
	        outputStream.write(params.getBytes("utf-8"));              
	        outputStream.flush();                            
	        outputStream.close();
	        // The status is read only after the body is written and closed, so the whole request
	        // is sent before waiting for the reply.
	        int httpcode=httpconn.getResponseCode();
	        if(httpcode==HttpURLConnection.HTTP_OK)   
	        {   
	            is=httpconn.getInputStream();
	            String resultStr=convertStreamToString(is);
	            if(!TextUtils.isEmpty(resultStr))
	            {
	                  try {
						obj=gson.fromJson(resultStr, entity);
					} catch (Exception e) {
						final BaseBean bean=new BaseBean(httpcode,"json 格式有误");
						obj=(T) gson.fromJson(gson.toJson(bean), BaseBean.class);
						e.printStackTrace();
					}
	            }else{
					final BaseBean bean=new BaseBean(httpcode,"数据异常!(数据为空)");
					obj=(T) gson.fromJson(gson.toJson(bean), BaseBean.class);
	            }
	        }
	        else
	        {
				final BaseBean bean=new BaseBean(httpcode,"服务异常!(code:"+httpcode+")");
		        obj=(T) gson.fromJson(gson.toJson(bean), BaseBean.class);
	        }
		} catch (IOException e) {
			e.printStackTrace();
			final BaseBean bean=new BaseBean(-1,"网络异常!(error:"+e.toString()+")");
	        obj=(T) gson.fromJson(gson.toJson(bean), BaseBean.class);
		}finally {
        
	        if(is!=null){
	        	try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }
        if (httpconn!=null) {
        	try{
        		httpconn.disconnect();
        	}catch(Exception e){
        		e.printStackTrace();
        	}
		}
      }
	        return obj;
  }
  
  /**
   * 上传文件及其他参数
   */
	public static <T> T uploadMethod(String httpuri,Class<T> entity,File localfile,HashMap<String, Object> values){
		// Builds a multipart/form-data body by hand: one text part per entry of values, then the
		// file under the field name "ott". It returns null without sending anything when localfile
		// or httpuri is null or httpuri is empty.
		Log.d("slt", "----Url---" + httpuri);
		Gson gson = new Gson();
		T obj=null;
		if(localfile!=null && httpuri!=null){
			String filename = "";
			if(httpuri.length() == 0)
				return obj;
			else
				filename = "ott";

			// 定义数据分隔线
			String BOUNDARY = UUID.randomUUID().toString();
			String PREFIX = "--", LINEND = "\r\n", MULTIPART_FROM_DATA = "multipart/form-data", CHARSET = "UTF-8";

			URL uri = null;
			try {
				uri = new URL(httpuri);
				Log.d("slt", "---------Url---------" + httpuri);
			} catch (IOException e1) {
				e1.printStackTrace();
				final BaseBean bean = new BaseBean(-1, "网络异常!(error:"+ e1.toString() + ")");
				return (T) gson.fromJson(gson.toJson(bean), BaseBean.class);
			}
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) uri.openConnection();
			} catch (IOException e) {
				e.printStackTrace();
			}
			conn.setReadTimeout(20 * 1000); // 读取超时
			conn.setDoInput(true);// 允许输入
			conn.setDoOutput(true);// 允许输出
			conn.setUseCaches(false); // 不允许使用缓存
			try {
				conn.setRequestMethod("POST");
			} catch (ProtocolException e) {
				e.printStackTrace();
			}
			conn.setRequestProperty("connection", "close");
			conn.setRequestProperty("Charsert", "UTF-8");
			// The boundary named here must match the one written between parts, or the server
			// cannot split the body.
			conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);
			conn.setRequestProperty("Accept","image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/x-shockwave-flash, application/msword, application/vnd.ms-excel, application/vnd.ms-powerpoint, */*");
			DataOutputStream outStream = null;

			try {
				// getOutputStream opens the connection, so every header above must already be set.
				outStream = new DataOutputStream(conn.getOutputStream());
			} catch (IOException e) {
				e.printStackTrace();
				final BaseBean bean = new BaseBean(-1, "网络异常!(error:"+ e.toString() + ")");
				obj = (T) gson.fromJson(gson.toJson(bean), BaseBean.class);
			}
			// When the output stream cannot be opened, the connection is dropped and the -1
			// network-error bean is returned.
			if(outStream==null) {
				conn.disconnect();
				return obj;
			}

			// Each value is sent as --BOUNDARY CRLF, a Content-Disposition line naming the key, a
			// blank line, String.valueOf(value) in UTF-8, then CRLF; a null value is sent as the
			// text null.
			if (values != null && values.keySet().size() > 0) {
				for (String key : values.keySet()) {
					try {
						outStream.writeBytes(PREFIX + BOUNDARY + LINEND);
						outStream.write(("Content-Disposition: form-data; name=\"" + key + "\"" + LINEND).getBytes(CHARSET));
						outStream.writeBytes(LINEND);
						outStream.write(String.valueOf(values.get(key)).getBytes(CHARSET));
						outStream.writeBytes(LINEND);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			StringBuilder sb1 = new StringBuilder();
			sb1.append(PREFIX);
			sb1.append(BOUNDARY);
			sb1.append(LINEND);
			// The filename is the local file's name; this header block is encoded with the
			// platform default charset by getBytes().
			sb1.append("Content-Disposition: form-data; name=\"" + filename + "\"; filename=\""+ localfile.getName() + "\"" + LINEND);
			sb1.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINEND);
			sb1.append(LINEND);
			try {
				outStream.write(sb1.toString().getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
			InputStream is;
			try {
				byte[] buffer = new byte[1024];
				is = new FileInputStream(localfile);
				int len = 0;
				// Copies the file in 1024-byte chunks until read returns -1 at end of file.
				while ((len = is.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				is.close();
				outStream.write(LINEND.getBytes());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The closing delimiter is the boundary followed by --, e.g. --abc-- for boundary abc,
			// marking the end of the body.
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND + LINEND).getBytes();
			try {
				outStream.write(end_data);
				outStream.flush();
				outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			InputStream in;
			try {
				// Same result rules as GetMethod: a 200 with JSON gives T, otherwise a BaseBean
				// with the status or -1.
				int res = conn.getResponseCode();
				if (res == HttpURLConnection.HTTP_OK) {
					in = conn.getInputStream();
					if (in == null)
						return obj;
					String jString = convertStreamToString(in);
					Log.d("slt", "--------result:-------" + jString);
						if (!TextUtils.isEmpty(jString)) {
							try {
								obj = gson.fromJson(jString, entity);
							} catch (Exception e) {
								final BaseBean bean = new BaseBean(res,"json 格式有误");
								obj = (T) gson.fromJson(gson.toJson(bean),BaseBean.class);
							}
						}else{
							final BaseBean bean=new BaseBean(res,"数据异常!(数据为空)");
							obj=(T) gson.fromJson(gson.toJson(bean), BaseBean.class);
						}
					in.close();

				}else{
					final BaseBean bean=new BaseBean(res,"服务异常!(code:"+res+")");
					obj=(T) gson.fromJson(gson.toJson(bean), BaseBean.class);
				}
			} catch (IOException e) {
				final BaseBean bean = new BaseBean(-1, "网络异常!(error:"+ e.toString() + ")");
				obj = (T) gson.fromJson(gson.toJson(bean), BaseBean.class);
			}
			if (conn != null) {
				conn.disconnect();
			}

		}
		return obj;
	}
	

	public static <T> T postFile(String actionUrl,final File fileUrl,final UploadProgressCallback callback,boolean isFirstHost,Class<T> entity){
		Gson gson = new Gson();
		// Uses a new HttpClient per call, with 10 s connect and socket timeouts set just below.
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		Log.d("slt", ">>>>>>upload httpUrl:" + actionUrl);
		HttpPost httpPost = new HttpPost(actionUrl);
		postFileTotalLength=0;
        T obj=null;
		httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10 * 1000);
		httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 10 * 1000);
		try {
			CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
					new CustomMultiPartEntity.ProgressListener() {// 文件上传进度控制

						@Override
						public void transferred(long num) {
							// Progress is num / postFileTotalLength * 100 truncated to int, e.g.
							// 512 of 2048 bytes reports 25; a zero count is skipped.
							if(callback==null || num==0)
								return;
							Log.d("slt", "----e---" + (int) (((float) num / postFileTotalLength) * 100));								
							callback.uploadProgress((int) (((float) num / postFileTotalLength) * 100));
						}
					});

			// 上传文件到服务器
			if (fileUrl.exists()) {
				// The file goes in a single part named "file"; when it does not exist the request
				// is still sent, with no parts.
				multipartContent.addPart("file", new FileBody(fileUrl));
			} else {
				Log.d("slt","file no exists");
			}

			// Read after all parts are added and before execute, because the listener divides by
			// it while the body streams.
			postFileTotalLength = multipartContent.getContentLength();
			httpPost.setEntity(multipartContent);
			HttpResponse httpResponse = httpClient.execute(httpPost, httpContext);
			// The body is parsed whatever the HTTP status; empty and unparsable bodies give a
			// BaseBean with code 0 here rather than a status.
			String serverResponse=EntityUtils.toString(httpResponse.getEntity());
			Log.d("slt", ">>>>>>>resultString:" + serverResponse);
			if (!TextUtils.isEmpty(serverResponse)) {
				try {
					obj = gson.fromJson(serverResponse, entity);
				} catch (Exception e) {
					final BaseBean bean = new BaseBean(0, "json 格式有误");
					obj = (T) gson.fromJson(gson.toJson(bean), BaseBean.class);
					e.printStackTrace();
				}
			} else {
				final BaseBean bean = new BaseBean(0, "数据异常!(数据为空)");
				obj = (T) gson.fromJson(gson.toJson(bean), BaseBean.class);
			}
		} catch (ClientProtocolException e) {
			Log.d("slt","---upload file error---" + e.getMessage());
			e.printStackTrace();
			final BaseBean bean = new BaseBean(-1, "网络异常!(error:"+ e.toString() + ")");
			obj = (T) gson.fromJson(gson.toJson(bean), BaseBean.class);
		} catch (IOException e) {
			e.printStackTrace();
			e.printStackTrace();
			final BaseBean bean = new BaseBean(-1, "网络异常!(error:"+ e.toString() + ")");
			obj = (T) gson.fromJson(gson.toJson(bean), BaseBean.class);
		}
		return obj;
		
	}
  

  
  /**
   * 读取接口返回来的数据
   */
  @SuppressLint("NewApi") public static synchronized String convertStreamToString(InputStream is) {
      // Reads the stream to its end in 1024-byte chunks, closes it, and decodes the bytes with the
      // platform default charset; any exception gives null. As a static synchronized method,
      // concurrent callers wait on the class lock.
      try {
          ByteArrayOutputStream bo = new ByteArrayOutputStream();
          byte[] buffer = new byte[1024];
          int len=is.read(buffer);
          while(len!=-1)
          {
              bo.write(buffer, 0, len);
              len=is.read(buffer);
          }
          bo.flush();
          bo.close();
          is.close();
          // An empty stream yields "" rather than null.
          return bo.toString();
     } catch (UnsupportedEncodingException e1) {
    	 e1.printStackTrace();
     } catch (Exception e) {
  	 e.printStackTrace();
     }
     return null;
   }

}
