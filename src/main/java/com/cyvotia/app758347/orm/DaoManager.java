/*
 * Declares no fields or methods, so it has no behaviour of its own.
 */
package com.cyvotia.app758347.orm;

public final class DaoManager
{
}
