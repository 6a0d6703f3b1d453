package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

//AsyncTask to show a progress dialog and execute the request in background
public class HttpRequestTask extends AsyncTask<String , Void , String>
{
	// Necessary members to process the request and callback function
	BaseStoreItem payload;
	String httpMethod;
	ResponseListener <String> callback;
	HttpResponse response = null;
	ProgressDialog progressDialog;;
	
	/* 
	 * Creates the request task
	 */
	public HttpRequestTask(BaseStoreItem payload, String httpMethod,
			ResponseListener<String> callback, ProgressDialog dialog)
	{
		this.payload = payload;
		this.httpMethod = httpMethod;
		this.callback = callback;
		progressDialog = dialog;
	}// HttpRequestTask constructor

	/*
	 * Necessary to show the progressDialog
	 */
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if(progressDialog != null)
		{
			progressDialog.show();
		}// if not null
	}// onPreExecute

	/*
	 * This function does the entire request in background
	 * Receives the complete URL; the method type is given to the constructor
	 */
	@Override
	protected String doInBackground(final String... params)
	{
		DefaultHttpClient client = new DefaultHttpClient();// this client receives the request and returns the response
		HttpConnectionParams.setConnectionTimeout(client.getParams() , 10000);
		if(httpMethod.equalsIgnoreCase("get"))
		{
			final HttpGet request = new HttpGet(params[0]);
			try
			{
				response = client.execute(request);
			} catch (IOException e)
			{
				e.printStackTrace();
				client.getConnectionManager().shutdown();
				return null;
			}
		}// if get
		// for POST requests
		else if(httpMethod.equalsIgnoreCase("post"))
		{
			HttpPost request = new HttpPost(params[0]);
			try
			{
				Gson gson = new Gson();
				StringEntity entity = new StringEntity(gson.toJson(payload), "UTF-8");
				entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
				request.setEntity(entity);
				response = client.execute(request);
			} catch (IOException e)
			{
				e.printStackTrace();
				client.getConnectionManager().shutdown();
				return null;
			}
		}// else if post
		
		try
		{
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				return EntityUtils.toString(response.getEntity());
			}
			
		} catch (ParseException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		finally
		{
			client.getConnectionManager().shutdown();
		}
		return null;
	}// doInBackground

	/*
	 * Callback function launched after response is received
	 */
	@Override
	protected void onPostExecute(String responseString)
	{
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}// if not null

		if(callback != null)
			try {
				Log.d("TestServer","Success");
				callback.onResponse(responseString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
	}// onPostExecute
}// HttpRequestTask
