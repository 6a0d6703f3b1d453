/*
 * An unchecked exception that carries its own message string and an integer error code. getMessage
 * returns the stored field instead of the superclass message, so an instance built with the
 * no-argument constructor reports null until setMessage is called.
 */
package unnamed;

public class AppException extends RuntimeException
{
	/**
	 * Stays 0 unless setErrorCode is called.
	 */
	private int errorCode;
	private String message;
	
	private static final long serialVersionUID = -5305911014633019801L;
	
	public AppException(String msg)
	{
		message = msg;
	}

	public AppException()
	{
		
	}
	
	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}

}
