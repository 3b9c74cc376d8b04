// Stands in for the platform SDK's checked exception.
package com.crystaldecisions.sdk.exception;

public class SDKException extends Exception
{
}
