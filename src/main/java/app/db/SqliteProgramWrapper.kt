/*
 * Adapts a platform SQLiteProgram to the SupportSQLiteProgram interface. Every bind, clearBindings
 * and close call is forwarded unchanged to the wrapped program. The class is open so the statement
 * wrapper can extend it.
 */
package app.db

import android.database.sqlite.SQLiteProgram

import androidx.sqlite.db.SupportSQLiteProgram

open class SqliteProgramWrapper(private val program: SQLiteProgram) : SupportSQLiteProgram {

    override fun bindNull(index: Int) = program.bindNull(index)

    override fun bindString(index: Int, value: String) = program.bindString(index, value)

    override fun bindDouble(index: Int, value: Double) = program.bindDouble(index, value)

    override fun bindLong(index: Int, value: Long) = program.bindLong(index, value)

    override fun bindBlob(index: Int, value: ByteArray) = program.bindBlob(index, value)

    override fun clearBindings() = program.clearBindings()

    override fun close() = program.close()
}
