// STANDIN-TODO
package com.inzoom.comjni;

public class ComJniException extends Exception
{
}
