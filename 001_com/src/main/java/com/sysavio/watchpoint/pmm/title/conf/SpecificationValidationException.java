package com.sysavio.watchpoint.pmm.title.conf;

/**
 * Thrown when a specification cannot be read or does not convert to the UISpecification model.
 */
public class SpecificationValidationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public SpecificationValidationException(String message)
	{
		super(message);
	}
	
	public SpecificationValidationException(Throwable cause)
	{
		super(cause);
	}
	
	public SpecificationValidationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
