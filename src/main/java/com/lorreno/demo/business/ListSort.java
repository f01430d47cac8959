/*
 * Sorts a list in place by calling a named no-argument method on each element through reflection
 * and comparing the string forms of the results, ascending unless the order argument is exactly
 * "desc".
 */
package com.lorreno.demo.business;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListSort<E> {

    // 按无参 get 方法返回值的字符串形式对列表原地排序
    public void Sort(List<E> list, final String method, final String sort){
        Collections.sort(list, new Comparator<E>() {

            public int compare(E a, E b) {

                int ret = 0;

                try {

                    //通过反射取对象中的get方法

                    Method m1 = a.getClass().getMethod(method, (Class[]) null);

                    // The method is looked up on each element's own runtime class, so mixed
                    // element types work if each has a public method with that name.
                    Method m2 = b.getClass().getMethod(method, (Class[]) null);

                    // Strings compare by character, so numeric results order as text: "10" sorts
                    // before "9".
                    if (sort != null && "desc".equals(sort)) //倒序

                        ret = m2.invoke(b).toString().compareTo(m1.invoke(a).toString());

                    else  //正序

                        ret = m1.invoke(a).toString().compareTo(m2.invoke(b).toString());

                } catch (NoSuchMethodException ne) {

                    // Any reflection failure leaves ret at 0, so that pair counts as equal and
                    // sorting goes on.
                    System.out.println(ne);

                } catch (IllegalArgumentException e) {

                    e.printStackTrace();

                } catch (IllegalAccessException e) {

                    e.printStackTrace();

                } catch (InvocationTargetException e) {

                    e.printStackTrace();

                }

                return ret;

            }

        });

    }
}
