/*
 * Drives SqlDdlGenerator directly on small diagrams and checks the single schema.sql it writes.
 * The checks cover enum types, table order, column types per dialect, foreign keys added after the
 * tables, the sql-drop option, stereotypes and multiplicities. The last test drives
 * CodeGenRegistry by hand instead. Each generate call writes into a fresh temp folder and reads
 * back the one file.
 */
package dev.melvivel.codegen.sql

import dev.melvivel.codegen.api.CodeGenRegistry
import dev.melvivel.core.model.KumlDiagram
import dev.melvivel.core.model.KumlElement
import dev.melvivel.uml.UmlAssociation
import dev.melvivel.uml.UmlAssociationEnd
import dev.melvivel.uml.UmlClass
import dev.melvivel.uml.UmlEnumeration
import dev.melvivel.uml.UmlEnumerationLiteral
import dev.melvivel.uml.UmlGeneralization
import dev.melvivel.uml.UmlMultiplicity
import dev.melvivel.uml.UmlProperty
import dev.melvivel.uml.UmlStereotypeApplication
import dev.melvivel.uml.UmlTypeRef
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull
import kotlin.test.assertTrue

class SqlDdlGeneratorTest {

    private val many = UmlMultiplicity(0, null)

    /**
     * The classes are listed out of dependency order: Order needs Customer for its key, and
     * VipCustomer specialises Customer.
     */
    private val shop = listOf(
        UmlClass("order", "Order", listOf(UmlProperty("status", UmlTypeRef("OrderStatus")))),
        UmlClass("vip", "VipCustomer"),
        UmlClass("customer", "Customer", listOf(UmlProperty("fullName", UmlTypeRef("String")))),
        UmlEnumeration("status", "OrderStatus", listOf(UmlEnumerationLiteral("NEW"), UmlEnumerationLiteral("PAID"))),
        UmlAssociation("places", listOf(UmlAssociationEnd("customer"), UmlAssociationEnd("order", many))),
        UmlGeneralization("vip-is-customer", "vip", "customer"),
    )

    private fun generate(elements: List<KumlElement>, vararg options: Pair<String, String>): String {
        val dir = Files.createTempDirectory("sql").toFile()
        val files = SqlDdlGenerator().generate(KumlDiagram("shop", elements), dir, mapOf(*options))
        assertEquals(listOf("schema.sql"), files.map { it.name })
        return files.single().readText()
    }

    @Test
    fun `writes enum types, tables in dependency order and foreign keys`() {
        // No dialect option is given, and the CREATE TYPE output shows that PostgreSQL is the
        // default.
        val sql = generate(shop)

        assertTrue(sql.contains("CREATE TYPE orderstatus AS ENUM ('NEW', 'PAID');"))
        val tables = Regex("CREATE TABLE (\\w+)").findAll(sql).map { it.groupValues[1] }.toList()
        // Customer comes first because both other tables depend on it, even though the input
        // listed Order first.
        assertEquals(listOf("customers", "vip_customers", "orders"), tables)
        assertTrue(sql.contains("    full_name VARCHAR(255) NOT NULL"))
        assertTrue(sql.contains("    status orderstatus NOT NULL"))
        // The many end on Order puts the key column on orders. It is added by ALTER TABLE after
        // all tables exist, typed BIGINT like the default id, and written without NOT NULL.
        assertTrue(sql.contains("ALTER TABLE orders ADD COLUMN customer_id BIGINT;"))
        assertTrue(
            sql.contains(
                "ALTER TABLE orders ADD CONSTRAINT fk_orders_customer FOREIGN KEY (customer_id) REFERENCES customers(id);"
            )
        )
    }

    @Test
    fun `dialects choose the id column and column types`() {
        val expected = mapOf(
            "postgres" to "id BIGSERIAL PRIMARY KEY",
            "mysql" to "id BIGINT AUTO_INCREMENT PRIMARY KEY",
            "h2" to "id BIGINT AUTO_INCREMENT PRIMARY KEY",
            "sqlite" to "id INTEGER PRIMARY KEY",
        )
        for ((dialect, idColumn) in expected) {
            val sql = generate(shop, "sql-dialect" to dialect)
            assertTrue(sql.contains("CREATE TABLE orders (\n    $idColumn,"), dialect)
            // Only PostgreSQL writes enum types; the other dialects fall back to text columns, as
            // the mysql check below shows.
            assertEquals(dialect == "postgres", sql.contains("CREATE TYPE"), dialect)
        }
        assertTrue(generate(shop, "sql-dialect" to "mysql").contains("status VARCHAR(255) NOT NULL"))
        val sqlite = generate(shop, "sql-dialect" to "sqlite")
        // SQLite puts the reference inline in ADD COLUMN and writes no separate constraint.
        assertTrue(sqlite.contains("ALTER TABLE orders ADD COLUMN customer_id INTEGER REFERENCES customers(id);"))
        assertTrue(!sqlite.contains("ADD CONSTRAINT"))

        val error = assertFailsWith<IllegalArgumentException> { generate(shop, "sql-dialect" to "oracle") }
        // The message names the bad key and lists the supported ones.
        assertTrue(error.message!!.contains("oracle") && error.message!!.contains("sqlite"))
    }

    @Test
    fun `sql-drop drops the tables in reverse dependency order`() {
        // TRUE turns on the drops while yes does not, as the last assertion shows.
        val sql = generate(shop, "sql-drop" to "TRUE")
        val drops = Regex("DROP TABLE IF EXISTS (\\w+);").findAll(sql).map { it.groupValues[1] }.toList()
        // This is the reverse of the create order, so referencing tables go before the ones they
        // reference.
        assertEquals(listOf("orders", "vip_customers", "customers"), drops)
        assertTrue(sql.indexOf("DROP TABLE") < sql.indexOf("CREATE TABLE"))
        val dropType = sql.indexOf("DROP TYPE IF EXISTS orderstatus;")
        // The enum type is dropped after every table that uses it and before it is created again.
        assertTrue(sql.indexOf("DROP TABLE IF EXISTS customers;") < dropType && dropType < sql.indexOf("CREATE TYPE"))
        assertTrue(!generate(shop, "sql-drop" to "yes").contains("DROP TABLE"))
    }

    @Test
    fun `foreign keys reference an Id attribute and number a second key to the same class`() {
        val customer = UmlClass(
            "customer",
            "Customer",
            listOf(UmlProperty("code", UmlTypeRef("String"), appliedStereotypes = listOf(UmlStereotypeApplication("Id")))),
        )
        val bills = UmlAssociation("bills", listOf(UmlAssociationEnd("order", many), UmlAssociationEnd("customer")))
        // The two associations list their ends in opposite order, yet both put the key on orders,
        // since Order is the many end in each.
        val ships = UmlAssociation("ships", listOf(UmlAssociationEnd("customer"), UmlAssociationEnd("order", many)))

        val sql = generate(listOf(customer, UmlClass("order", "Order"), bills, ships))

        for (name in listOf("customer", "customer2")) {
            // The key references the Id-stereotyped code column, so it takes that column's
            // VARCHAR(255) type; the second key to customers is numbered customer2.
            assertTrue(sql.contains("ALTER TABLE orders ADD COLUMN ${name}_id VARCHAR(255);"), sql)
            assertTrue(sql.contains("ADD CONSTRAINT fk_orders_$name FOREIGN KEY (${name}_id) REFERENCES customers(code);"), sql)
        }
    }

    @Test
    fun `stereotypes and multiplicities shape the columns`() {
        val category = UmlClass(
            "category",
            "Category",
            listOf(
                UmlProperty(
                    "code", UmlTypeRef("String"),
                    appliedStereotypes = listOf(UmlStereotypeApplication("Id")),
                ),
                UmlProperty(
                    "createdAt", UmlTypeRef("DateTime"), UmlMultiplicity(0, 1),
                    appliedStereotypes = listOf(UmlStereotypeApplication("Column", mapOf("name" to "created"))),
                ),
                UmlProperty("cache", UmlTypeRef("String"), appliedStereotypes = listOf(UmlStereotypeApplication("Transient"))),
                UmlProperty("tags", UmlTypeRef("String"), many),
            ),
        )
        val tag = UmlClass("tag", "Tag", appliedStereotypes = listOf(UmlStereotypeApplication("Table", mapOf("name" to "labels"))))
        val tagged = UmlAssociation("tagged", listOf(UmlAssociationEnd("category", many), UmlAssociationEnd("tag", many)))

        val sql = generate(listOf(category, tag, tagged), "sql-dialect" to "mysql")

        assertTrue(
            sql.contains(
                "CREATE TABLE categories (\n" +
                    "    -- TODO: many-to-many join table for 'tags'\n" +
                    "    code VARCHAR(255) NOT NULL PRIMARY KEY,\n" +
                    "    created DATETIME\n);"
            ),
            sql,
        )
        assertTrue(sql.contains("CREATE TABLE labels ("))
        assertTrue(sql.contains("-- TODO: many-to-many join table for Category ↔ Tag"))
        assertTrue(!sql.contains("ALTER TABLE"))
    }

    @Test
    fun `registry registers, looks up, lists and clears providers`() {
        // The registry is used without an instance, so its providers outlive a single test;
        // clearing it first makes names() hold only sql.
        CodeGenRegistry.clear()
        CodeGenRegistry.register(SqlDdlGeneratorProvider())

        assertTrue(CodeGenRegistry.get("sql") is SqlDdlGenerator)
        assertNull(CodeGenRegistry.get("java"))
        assertEquals(listOf("sql"), CodeGenRegistry.names())

        CodeGenRegistry.clear()
        assertEquals(emptyList(), CodeGenRegistry.names())
        assertNull(CodeGenRegistry.get("sql"))
    }
}
