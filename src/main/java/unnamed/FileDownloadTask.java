package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

//AsyncTask to show a progress dialog and download a file in background
public class FileDownloadTask extends AsyncTask<String , String , String>
{
	// Necessary members to process the request and callback function
	Context context;
	Activity activity;
	ResponseListener <String> callback;
	HttpResponse response = null;
	ProgressDialog progressDialog;
	String destinationDir;
	long fileSize;
	String fileSizeText;
	private String fileName;
	private boolean verifyDownload;
	boolean completed = false;
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}// setFileName

	public String getFileName() {
		return fileName;
	}// getFileName

	public boolean getVerifyDownload() {
		return verifyDownload;
	}// getVerifyDownload

	public void setVerifyDownload(boolean verifyDownload) {
		this.verifyDownload = verifyDownload;
	}// setVerifyDownload

	public boolean getCompleted() {
		return completed;
	}// getCompleted

	public void setCompleted(boolean complete) {
		this.completed = complete;
	}// setCompleted
	/* 
	 * Creates the download task
	 */
	public FileDownloadTask(ResponseListener<String> callback, String dir,
			ProgressDialog dialog , Context context , Activity activity)
	{
		this.callback = callback;
		this.destinationDir = dir;
		progressDialog = dialog;
		this.context = context;
		this.activity = activity;
	}// FileDownloadTask constructor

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
	 * This function does the entire download in background
	 * Receives the complete URL of the file
	 */
	@Override
	protected String doInBackground(final String... params)
	{
		int count;
		long total = 0;
		byte data[] = new byte[1024];
		DefaultHttpClient client = new DefaultHttpClient();// this client receives the request and returns the response
		try
		{
			final HttpGet request = new HttpGet(params[0]);
			try
			{
				response = client.execute(request);
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			if(fileName == null)
			{
				fileName = response.getHeaders("FileName")[0].getValue();
				fileSizeText = response.getHeaders("FileSize")[0].getValue();
			}
			if(fileSizeText != null)
			fileSize = Long.parseLong(fileSizeText);
			Log.i("Download Response" , response.getAllHeaders().toString());
			if(!isInsideDestination(new File(destinationDir + fileName)))
				throw new IOException("File name leaves the destination directory: " + fileName);
			final InputStream input = response.getEntity().getContent();
			OutputStream output = null;
			try
			{
				output = new FileOutputStream(destinationDir + fileName);
				while((count = input.read(data)) > 0)
				{
					total += count;
					if(fileSize != 0)
					publishProgress("" + (int)((total * 100)/fileSize));
					output.write(data, 0, count);
				}
				output.flush();
			}
			finally
			{
				try
				{
					if(output != null)
						output.close();
				}
				finally
				{
					input.close();
				}
			}
			if(verifyDownload)
			{
				// verify the downloaded zip
				String result = FileUtils2.installDownloadedZip(destinationDir + fileName , context);
				if(result != null)
					return null;
				else return destinationDir + fileName;
			}
			else return destinationDir + fileName;
		} catch(Exception e)
		{
			Log.e("Download Response", "Download failed", e);
		}
		finally
		{
			client.getConnectionManager().shutdown();
		}
		
		return null;
		
	}// doInBackground

	/*
	 * Checks that the target file resolves to a location within the destination directory
	 */
	private boolean isInsideDestination(File target) throws IOException
	{
		String dir = destinationDir == null ? "" : destinationDir;
		File base;
		if(dir.length() == 0)
			base = new File(".");
		else if(dir.endsWith("/") || dir.endsWith(File.separator))
			base = new File(dir);
		else
			base = new File(dir).getAbsoluteFile().getParentFile();
		if(base == null)
			return false;
		String basePath = base.getCanonicalPath();
		if(!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}// isInsideDestination

	@Override
	protected void onProgressUpdate(String... progress) {
         // setting progress percentage
        if(progressDialog != null)
        progressDialog.setProgress(Integer.parseInt(progress[0]));
   }
	
	/*
	 * Callback function launched after the download finished
	 */
	@Override
	protected void onPostExecute(String filePath)
	{
		if(activity != null)
		if(activity.isFinishing())
		return;
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}// if not null

		if(callback != null)
			callback.onResponse(filePath);
	}// onPostExecute
}// FileDownloadTask
