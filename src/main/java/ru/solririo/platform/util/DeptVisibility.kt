package ru.solririo.platform.util

import ru.solririo.platform.data.model.Department
import ru.solririo.platform.data.model.User

/**
 * Видимость структуры городов/отделов для текущего юзера.
 *
 * - Руководство (городской пул id=1 в departmentIds, либо
 *   users.department_id = 1) видит ВСЕ отделы и ВСЕХ сотрудников.
 * - Все прочие = «простые смертные»: видят только свои отделы
 *   (ИЛИ те, где они фигурируют в составе manager/trustedAssigner/head)
 *   + юзеров из этих же отделов, плюс всегда самого себя.
 */
fun isLeadership(me: User?): Boolean =
    me?.departmentIds.orEmpty().contains(1) ||
        (me?.departmentId == 1)

fun isElevated(me: User?): Boolean = isLeadership(me)

fun visibleDepts(me: User?, all: List<Department>): List<Department> {
    if (me == null || isElevated(me)) return all
    val myId = me.id
    val myDepts: Set<Int> = (me.departmentIds.orEmpty() + listOfNotNull(me.departmentId)).toSet()
    return all.filter { d ->
        d.id in myDepts ||
            d.headUserId == myId ||
            d.headUsers.orEmpty().any { it.id == myId } ||
            d.managers.orEmpty().any { it.id == myId } ||
            d.trustedAssignersList.orEmpty().any { it.id == myId }
    }
}

fun visibleUsers(me: User?, allUsers: List<User>, allDepts: List<Department>): List<User> {
    if (me == null || isElevated(me)) return allUsers
    val depts = visibleDepts(me, allDepts).map { it.id }.toSet()
    return allUsers.filter { it.id == me.id || it.departmentId in depts }
}
