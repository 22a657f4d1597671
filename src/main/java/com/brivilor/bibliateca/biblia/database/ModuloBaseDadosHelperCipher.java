/*
 * Declares an empty class with no fields or methods.
 */
package com.brivilor.bibliateca.biblia.database;

public class ModuloBaseDadosHelperCipher {
}
