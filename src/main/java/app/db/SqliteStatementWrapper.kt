/*
 * Lets a platform SQLiteStatement satisfy SupportSQLiteStatement. Bind calls go through the parent
 * wrapper, while execute, the simple queries, insert and update/delete forward straight to the
 * same statement.
 */
package app.db

import android.database.sqlite.SQLiteStatement

import androidx.sqlite.db.SupportSQLiteStatement

class SqliteStatementWrapper(private val statement: SQLiteStatement) : SqliteProgramWrapper(statement), SupportSQLiteStatement {
    override fun execute() = statement.execute()

    override fun simpleQueryForLong(): Long = statement.simpleQueryForLong()

    override fun simpleQueryForString(): String? = statement.simpleQueryForString()

    override fun executeInsert(): Long = statement.executeInsert()

    override fun executeUpdateDelete(): Int = statement.executeUpdateDelete()
}
