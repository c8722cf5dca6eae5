package homecolumn

/**
 * A running item number shared by the column builders of one page.
 */
class IndexHolder(var value: Long)
