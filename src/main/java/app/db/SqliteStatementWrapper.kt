package app.db

import android.database.sqlite.SQLiteStatement

import s1.p_2

/**
 * The same statement is handed to the parent, so the binds and the executes act on one object.
 */
class SqliteStatementWrapper(private val statement: SQLiteStatement) : SqliteProgramWrapper(statement), p_2 {
    override fun K(): Long = statement.executeInsert()

    override fun i(): Int = statement.executeUpdateDelete()
}
