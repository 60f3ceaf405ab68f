/*
 * Prepares row values for the database by stamping the app's current encryption version into
 * "encryptVer" and replacing any "text" and "metadata" strings with DBEncryptionHelper output for
 * that version. encryptTransactionData picks the ContentValues held by a SQLiteCommand according
 * to its type code and passes each one to encrypt, which changes it in place before the command
 * runs.
 */
package com.evdedex.infra.controller

import android.content.ContentValues

import com.evdedex.infra.database.transaction_helper.InsertOrUpdateSQLCommand
import com.evdedex.infra.database.transaction_helper.InsertSQLCommand
import com.evdedex.infra.database.transaction_helper.SQLiteCommand
import com.evdedex.infra.database.transaction_helper.UpdateSQLCommand

/**
 * Mutates the passed map and returns that same instance. The version column is written even when
 * neither text nor metadata is present, and a null text or metadata value is left as it is.
 */
fun encrypt(messageValues: ContentValues) : ContentValues {
    // add encryption version column
    val encryptionVersion = DBEncryptionService.appEncryptionVersion
    messageValues.put("encryptVer", encryptionVersion.ordinal)  // ordinal used by the DB

    // encrypt content stored on the DB
    val messageContentAllowedToBeEncrypted = messageValues.getAsString("text")
    if(messageContentAllowedToBeEncrypted != null){ // there is content to encrypt
        messageValues.put("text", DBEncryptionHelper.encrypt(encryptionVersion, messageContentAllowedToBeEncrypted))
    }

    val messageMetadataAllowedToBeEncrypted = messageValues.getAsString("metadata")
    if(messageMetadataAllowedToBeEncrypted != null){ // there is content to encrypt
        messageValues.put("metadata", DBEncryptionHelper.encrypt(encryptionVersion, messageMetadataAllowedToBeEncrypted))
    }
    return messageValues
}

/**
 * Type 0 and type 1 read contentValues, while type 2 encrypts both its insert map and its update
 * map. A command whose class does not match its type code, a null map, or any other code is left
 * untouched.
 */
internal fun encryptTransactionData(command:SQLiteCommand){
    when(command.type){
        0-> {
            (command as? InsertSQLCommand)?.let {
                it.contentValues?.let { values ->
                    encrypt(values)
                }
            }
        }
        1-> {
            (command as? UpdateSQLCommand)?.let {
                it.contentValues?.let { values ->
                    encrypt(values)
                }
            }
        }
        2 ->{
            (command as? InsertOrUpdateSQLCommand)?.let{
                it.contentValuesForInsert?.let { values ->
                    encrypt(values)
                }
            }
            (command as? InsertOrUpdateSQLCommand)?.let{
                it.contentValuesForUpdate?.let { values ->
                    encrypt(values)
                }
            }
        }
    }

}
