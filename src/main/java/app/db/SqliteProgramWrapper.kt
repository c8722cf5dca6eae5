package app.db

import android.database.sqlite.SQLiteProgram

import s1.n_2

/**
 * Every call is forwarded unchanged to the wrapped program, and closing this wrapper also closes
 * that program.
 */
open class SqliteProgramWrapper(private val program: SQLiteProgram) : n_2 {

    override fun B(index: Int) = program.bindNull(index)

    override fun g(index: Int, value: String) = program.bindString(index, value)

    override fun k(index: Int, value: Double) = program.bindDouble(index, value)

    override fun p(index: Int, value: Long) = program.bindLong(index, value)

    override fun u(index: Int, value: ByteArray) = program.bindBlob(index, value)

    override fun close() = program.close()
}
